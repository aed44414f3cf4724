/*
 * A RelativeLayout that fills itself with the large image-with-logo-and-location partial layout.
 * Only the one-argument constructor calls initialize. The attribute-taking constructors pass
 * straight to the superclass. onFinishInflate adds nothing beyond the superclass call.
 */
package com.app.foodmandu.feature.Custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.app.foodmandu.R;

public class LargeLogoImageResDetailView extends RelativeLayout
{
    public LargeLogoImageResDetailView(Context context) {
        super(context);
        initialize(context);
    }

    public LargeLogoImageResDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeLogoImageResDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, which the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LargeLogoImageResDetailView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initialize(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the partial layout's views as children of this view.
        inflater.inflate(R.layout.partial_large_imagewithlogolocation, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

}
