package com.app.foodmandu.util.customView;

import android.content.Context;

import com.app.foodmandu.model.Link;
import com.app.foodmandu.model.ReferenceItem;
import com.app.foodmandu.model.ResItemSlider;
import com.app.foodmandu.util.SliderLayout;

import java.util.ArrayList;

/**
 * Fills a {@link SliderLayout} with slides, either the vendor/food sliders of a category
 * ({@link ResItemSlider}) or the home banners ({@link ReferenceItem}), and reports taps on them.
 */
public class SlideItem {

    public interface VendorSliderClickListener {
        void onVendorSliderClick(int vendorId);

        void onFoodSliderClick(int vendorId, int menuId);

        /**
         * A home banner that carries a link; screens without banners need not handle it.
         */
        default void onHomeSliderClick(Link link) {
        }
    }

    private final SliderLayout sliderLayout;
    private final Context context;
    private final VendorSliderClickListener listener;
    private ArrayList<ResItemSlider> vendorSliders;
    private ArrayList<ReferenceItem> homeBanners;

    public SlideItem(SliderLayout sliderLayout, ArrayList<ResItemSlider> vendorSliders, Context context,
                     VendorSliderClickListener listener) {
        this.sliderLayout = sliderLayout;
        this.vendorSliders = vendorSliders;
        this.context = context;
        this.listener = listener;
    }

    public SlideItem(SliderLayout sliderLayout, Context context, VendorSliderClickListener listener,
                     ArrayList<ReferenceItem> homeBanners) {
        this.sliderLayout = sliderLayout;
        this.homeBanners = homeBanners;
        this.context = context;
        this.listener = listener;
    }

    public SliderLayout getSliderLayout() {
        return sliderLayout;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Rebuilds the slides from the list this item was made with.
     */
    public void updateHeader() {
        if (sliderLayout == null) return;
        sliderLayout.removeAllSliders();
        if (vendorSliders != null) {
            for (final ResItemSlider slider : vendorSliders) {
                sliderLayout.addSlide(slider.getSliderImage(), v -> onVendorSlide(slider));
            }
        }
        if (homeBanners != null) {
            for (final ReferenceItem banner : homeBanners) {
                sliderLayout.addSlide(banner.getImageUrl(), v -> onHomeBanner(banner));
            }
        }
    }

    private void onVendorSlide(ResItemSlider slider) {
        if (listener == null) return;
        // A slide with a menu item opens that food; otherwise the vendor.
        if (slider.getTargetMenuId() > 0) {
            listener.onFoodSliderClick(slider.getTargetVendorId(), slider.getTargetMenuId());
        } else {
            listener.onVendorSliderClick(slider.getTargetVendorId());
        }
    }

    private void onHomeBanner(ReferenceItem banner) {
        if (listener == null) return;
        Link link = banner.getLinkId() > 0 ? ReferenceItem.getLinkInfo(banner.getLinkId()) : null;
        if (link != null) {
            listener.onHomeSliderClick(link);
        } else if (banner.getMenuId() > 0) {
            listener.onFoodSliderClick(banner.getVendorId(), banner.getMenuId());
        } else if (banner.getVendorId() > 0) {
            listener.onVendorSliderClick(banner.getVendorId());
        }
    }
}
