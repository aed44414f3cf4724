/*
 * setTexts stores the list, shows its first entry and schedules the nextText runnable. Each run
 * fades the view out, advances the position with wrap-around, swaps the text, fades back in and
 * reposts itself. The running flag and the pending callback are shared by setTimeout and the
 * attach and detach hooks, which stop the cycle while the view is off screen and restart it on
 * reattach.
 */
package com.app.foodmandu.util.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows a list of texts one after another, fading out the current text and fading
 * in the next one every {@link #timeout} ms. One text is shown still; none leaves the text as is.
 */
public class FadingTextView extends AppCompatTextView {

    /**
     * Length in ms of each half of the cross-fade; the text is swapped between the fade-out and
     * the fade-in.
     */
    private static final long FADE_DURATION = 300;

    private CharSequence[] texts;
    private int position;
    private long timeout = 3000;
    private boolean running;

    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> {
                // With 3 texts the position runs 0, 1, 2, 0.
                position = (position + 1) % texts.length;
                setText(texts[position]);
                animate().alpha(1f).setDuration(FADE_DURATION).start();
            }).start();
            // Reposted at once rather than after the fades, so the period counts from the start of
            // one fade-out to the next.
            postDelayed(this, timeout);
        }
    };

    public FadingTextView(Context context) {
        super(context);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        position = 0;
        // Stopping first drops any pending run and any fade still going from the previous list
        // before the new array is shown.
        stopAnimation();
        if (texts == null || texts.length == 0) {
            return;
        }
        // A cancelled fade may have left the view partly transparent.
        setAlpha(1f);
        setText(texts[0]);
        startAnimation();
    }

    public CharSequence[] getTexts() {
        return texts;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
        // Without this check, setting a timeout before texts exist or before attachment would
        // start nothing anyway; it only reschedules a live cycle.
        if (running) {
            stopAnimation();
            startAnimation();
        }
    }

    private void startAnimation() {
        // A single text needs no cycling, and while detached the start is left to
        // onAttachedToWindow.
        if (texts != null && texts.length > 1 && isAttachedToWindow()) {
            running = true;
            postDelayed(nextText, timeout);
        }
    }

    private void stopAnimation() {
        running = false;
        removeCallbacks(nextText);
        animate().cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!running) startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
