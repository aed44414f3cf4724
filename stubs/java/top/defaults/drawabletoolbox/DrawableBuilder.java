// Stand-in for top.defaults:drawabletoolbox's DrawableBuilder (not served by the registry), with the
// members the app calls: it builds a real GradientDrawable (shape, corners, fill, stroke), wrapped in
// a RippleDrawable when a ripple is asked for.
package top.defaults.drawabletoolbox;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

public class DrawableBuilder {

    private final int shape = GradientDrawable.RECTANGLE;
    private float cornerRadius;
    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private boolean ripple;
    private int rippleColor = 0x1F000000;

    public DrawableBuilder rectangle() {
        return this;
    }

    /** Corner radius in pixels. */
    public DrawableBuilder cornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Stroke width in pixels. */
    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder ripple() {
        ripple = true;
        return this;
    }

    public DrawableBuilder rippleColor(int color) {
        rippleColor = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (shape == GradientDrawable.RECTANGLE) {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setColor(solidColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (!ripple) {
            return drawable;
        }
        // The mask keeps the ripple inside the shape.
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(shape);
        if (shape == GradientDrawable.RECTANGLE) {
            mask.setCornerRadius(cornerRadius);
        }
        mask.setColor(Color.WHITE);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, mask);
    }
}
