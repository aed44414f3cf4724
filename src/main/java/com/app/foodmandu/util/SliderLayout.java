/*
 * Hosts a ViewPager of image slides with a page indicator and runs timed page turns on a
 * main-looper Handler. mCycleTask turns one page and reposts itself. mAutoCycle records that
 * cycling is wanted, while mCycling records that the turn task is scheduled. A touch intercepted
 * here pauses the task, and with auto-recover it queues mRecoverTask to restart it. Leaving the
 * window removes both tasks, and re-attaching restarts cycling if it is still wanted.
 */
package com.app.foodmandu.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.foodmandu.R;
import com.app.foodmandu.util.libs.baseSliderView.Indicators.PagerIndicator;
import com.app.foodmandu.util.libs.baseSliderView.Transformers.BaseTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Image slider: a ViewPager of image slides with a dot indicator, that can turn its pages by
 * itself ({@link #startAutoCycle}). A touch pauses the cycling; with auto-recover it resumes a
 * while after the finger is lifted.
 */
public class SliderLayout extends RelativeLayout {

    /**
     * Wait before the first turn when startAutoCycle() is called with no arguments.
     */
    private static final long DEFAULT_DELAY = 1000;
    private static final long DEFAULT_DURATION = 4000;
    /**
     * Wait after the finger is lifted before mRecoverTask resumes cycling.
     */
    private static final long RECOVER_DELAY = 6000;

    private final ViewPager mViewPager;
    private final SlideAdapter mAdapter = new SlideAdapter();
    private final PagerIndicator mDefaultIndicator;
    /**
     * Indicator currently bound to the pager: mDefaultIndicator, or the one given to
     * setCustomIndicator.
     */
    private PagerIndicator mIndicator;
    /**
     * Kept here so an indicator bound later gets the same visibility.
     */
    private PagerIndicator.IndicatorVisibility mIndicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;

    /**
     * Bound to the main looper, so page turns change the ViewPager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mSliderDuration = DEFAULT_DURATION;
    /**
     * Cycling is wanted; it stays true through touch pauses and detaching, and only stopAutoCycle
     * clears it.
     */
    private boolean mAutoCycle;
    private boolean mAutoRecover = true;
    /**
     * mCycleTask is scheduled. It is false while paused or detached, even when mAutoCycle is true.
     */
    private boolean mCycling;

    /**
     * Reposts itself after each turn, giving one turn per mSliderDuration. startAutoCycle and
     * resumeCycle remove any pending copy before posting, so only one chain runs.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            moveNextPosition();
            mHandler.postDelayed(this, mSliderDuration);
        }
    };

    /**
     * Rechecks the flags when it fires, so a stop, a restart or a resume in the meantime makes it
     * do nothing.
     */
    private final Runnable mRecoverTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoCycle && !mCycling) {
                resumeCycle();
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        // Created in code, so it has no id from a layout; a generated one is assigned.
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDefaultIndicator = new PagerIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        // 8 dp in px; at density 2.5 that is 20 px.
        int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(mDefaultIndicator, indicatorParams);
        setIndicatorInternal(mDefaultIndicator);
    }

    // ---- slides ----

    /**
     * Adds a slide showing the image at {@code imageUrl}; {@code onClick} runs when it is tapped.
     */
    public void addSlide(String imageUrl, View.OnClickListener onClick) {
        // Every change rebuilds all pages, because getItemPosition returns POSITION_NONE.
        mAdapter.slides.add(new Slide(imageUrl, onClick));
        mAdapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        mAdapter.slides.clear();
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
    }

    public int getSlideCount() {
        return mAdapter.slides.size();
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentPosition(int position, boolean smooth) {
        mViewPager.setCurrentItem(position, smooth);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void moveNextPosition() {
        int count = mAdapter.getCount();
        // With zero or one slide there is nothing to turn to.
        if (count < 2) return;
        int next = (mViewPager.getCurrentItem() + 1) % count;
        // Wraps around. With 3 slides, from page 2 the next is (2+1)%3 = 0, and that jump is made
        // without smooth scrolling so it does not sweep back across every page; other steps
        // animate.
        mViewPager.setCurrentItem(next, next != 0);
    }

    // ---- look ----

    public void setPagerTransformer(boolean reverseDrawingOrder, BaseTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Uses an indicator placed elsewhere in the layout instead of the built-in one.
     */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (indicator == null) return;
        // The built-in indicator is hidden and unbound so it no longer follows the pager.
        mDefaultIndicator.setVisibility(GONE);
        mDefaultIndicator.setViewPager(null);
        setIndicatorInternal(indicator);
    }

    private void setIndicatorInternal(PagerIndicator indicator) {
        mIndicator = indicator;
        // Applies the stored visibility before binding, so a newly bound indicator matches earlier
        // settings.
        mIndicator.setIndicatorVisibility(mIndicatorVisibility);
        mIndicator.setViewPager(mViewPager);
    }

    public PagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        mIndicatorVisibility = visibility;
        if (mIndicator != null) {
            mIndicator.setIndicatorVisibility(visibility);
        }
    }

    // ---- cycling ----

    /**
     * Sets the time each slide stays before the next one (ms; values under 500 are ignored).
     */
    public void setDuration(long duration) {
        // For example, 300 leaves the duration unchanged. 3000 replaces it and, if cycling is
        // running, restarts it with DEFAULT_DELAY before the next turn.
        if (duration >= 500) {
            mSliderDuration = duration;
            if (mAutoCycle && mCycling) {
                startAutoCycle();
            }
        }
    }

    public void startAutoCycle() {
        startAutoCycle(DEFAULT_DELAY, mSliderDuration, mAutoRecover);
    }

    /**
     * @param delay       ms before the first page turn
     * @param duration    ms between page turns
     * @param autoRecover resume cycling a while after the user has touched the slider
     */
    public void startAutoCycle(long delay, long duration, boolean autoRecover) {
        // Pending tasks are cleared first, so repeated calls never leave two turn chains or a
        // stale recover.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.removeCallbacks(mRecoverTask);
        mSliderDuration = duration;
        mAutoRecover = autoRecover;
        mAutoCycle = true;
        mCycling = true;
        mHandler.postDelayed(mCycleTask, delay);
    }

    public void stopAutoCycle() {
        mHandler.removeCallbacks(mCycleTask);
        mHandler.removeCallbacks(mRecoverTask);
        mAutoCycle = false;
        mCycling = false;
    }

    /**
     * mAutoCycle is left set, so recover or re-attach can resume cycling later.
     */
    private void pauseAutoCycle() {
        if (mCycling) {
            mHandler.removeCallbacks(mCycleTask);
            mCycling = false;
        }
        // A new touch cancels a pending recover, so the recover wait restarts from the latest
        // lift.
        mHandler.removeCallbacks(mRecoverTask);
    }

    private void resumeCycle() {
        mCycling = true;
        mHandler.removeCallbacks(mCycleTask);
        // Resuming waits a full duration before the first turn, not DEFAULT_DELAY.
        mHandler.postDelayed(mCycleTask, mSliderDuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pauseAutoCycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The recover is queued only if cycling is wanted and auto-recover is on; the next
                // ACTION_DOWN removes it again.
                if (mAutoCycle && mAutoRecover) {
                    mHandler.postDelayed(mRecoverTask, RECOVER_DELAY);
                }
                break;
            default:
                break;
        }
        // Never intercepts, so the pager still gets swipes and slides still get clicks.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoCycle && !mCycling) {
            resumeCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the page turns while the slider is off screen; cycling resumes on re-attach.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.removeCallbacks(mRecoverTask);
        // Clearing only mCycling, not mAutoCycle, is what lets onAttachedToWindow resume.
        mCycling = false;
        super.onDetachedFromWindow();
    }

    private static class Slide {
        final String imageUrl;
        final View.OnClickListener onClick;

        Slide(String imageUrl, View.OnClickListener onClick) {
            this.imageUrl = imageUrl;
            this.onClick = onClick;
        }
    }

    private static class SlideAdapter extends PagerAdapter {
        /**
         * Changed directly by SliderLayout, which calls notifyDataSetChanged after each change.
         */
        final List<Slide> slides = new ArrayList<>();

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Slides are rebuilt on every change, so every page is re-created.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Slide slide = slides.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(slide.onClick);
            // A null or empty URL shows the placeholder without starting a load.
            if (slide.imageUrl != null && !slide.imageUrl.isEmpty()) {
                ImageLoadUtil.loadImage(slide.imageUrl, imageView, R.drawable.foodmandu_placeholder);
            } else {
                imageView.setImageResource(R.drawable.foodmandu_placeholder);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
