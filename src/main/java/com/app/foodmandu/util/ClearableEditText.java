/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Tapping the icon empties the field and resets one stored previous query, chosen by
 * the check mode. It then posts a SearchEditTextClearEvent on the default EventBus and calls the
 * Listener. The view registers itself as its own touch and focus listener, so listeners set from
 * outside are stored and called after its own handling. Text changes reach it through
 * TextWatcherAdapter.
 */
package com.app.foodmandu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.foodmandu.TextWatcherAdapter;
import com.app.foodmandu.model.event.SearchEditTextClearEvent;

import de.greenrobot.event.EventBus;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener {
    public Listener listener;
    private Drawable clearIconDrawable;
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusChangeListener;
    private String previousQuery = "";
    /**
     * Selects what a clear resets: "vendor" resets previousQuery, "item" resets previousItemQuery,
     * and any other value resets neither.
     */
    private String check = "";
    private String previousItemQuery = "";

    public String getPreviousItemQuery() {
        return previousItemQuery;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setPreviousItemQuery(String previousItemQuery) {
        this.previousItemQuery = previousItemQuery;
    }

    public String getPreviousQuery() {
        return previousQuery;
    }

    public void setPreviousQuery(String previousQuery) {
        this.previousQuery = previousQuery;
    }

    /**
     * After a clear in vendor mode, previousQuery is "empty", so a later "pizza" counts as new.
     * Entering "pizza" again after "pizza" was stored does not count as new.
     */
    public boolean isNewQuery(String enteredQuery) {
        return !previousQuery.equals(enteredQuery);
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f) {
        this.focusChangeListener = f;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Slot 2 is the right drawable. It is non-null only while setClearIconVisible has shown
        // the icon.
        if (getCompoundDrawables()[2] != null) {
            // A touch counts as on the icon when x lies past width minus right padding minus icon
            // width. For example, with width 500, padding 20 and icon 40, x must be above 440.
            boolean tappedX = motionEvent.getX() > (getWidth() - getPaddingRight() - clearIconDrawable
                .getIntrinsicWidth());
            if (tappedX) {
                // Clearing happens only on ACTION_UP, but every event inside the icon area returns
                // true. Down and move events there are therefore consumed and never reach
                // touchListener.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if(check.equals("vendor"))
                    {
                        previousQuery="empty";
                    }
                    else if(check.equals("item"))
                    {
                        previousItemQuery="empty";
                    }
                    EventBus.getDefault().post(new SearchEditTextClearEvent(""));
                    if (listener != null) listener.didClearText();
                }
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(view, motionEvent);
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(Util.isNotEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) focusChangeListener.onFocusChange(view, hasFocus);
    }

    @Override
    public void onTextChanged(EditText view, String text) {
        // Updates only while focused, so text set on an unfocused field does not show the icon.
        if (isFocused()) {
            setClearIconVisible(Util.isNotEmpty(text));
        }
    }

    /**
     * Uses the right drawable from the layout if one exists, otherwise the platform
     * presence_offline drawable. Bounds must be set because setCompoundDrawables draws using the
     * drawable's own bounds. The super calls register this view without going through the
     * overrides that only store listeners.
     */
    private void init() {
        clearIconDrawable = getCompoundDrawables()[2];
        if (clearIconDrawable == null) {
            clearIconDrawable = getResources().getDrawable(android.R.drawable.presence_offline);
        }
        clearIconDrawable.setBounds(0, 0, clearIconDrawable.getIntrinsicWidth(),
            clearIconDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcherAdapter(this, this));
    }

    protected void setClearIconVisible(boolean visible) {
        // Replaces the drawables only when visibility changes, keeping the left, top and bottom
        // ones.
        boolean wasVisible = getCompoundDrawables()[2] != null;
        if (visible != wasVisible) {
            Drawable x = visible ? clearIconDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        clearFocus();
        return super.onKeyPreIme(keyCode, event);
    }

    public interface Listener {
        public void didClearText();
    }
}
