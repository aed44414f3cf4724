package com.app.foodmandu.util;

import com.app.foodmandu.model.listener.OnItemClickListener;

/**
 * Passes a click on the error dialog on to the wrapped listener, when there is one.
 */
public class ErrorDialogClickListener implements OnItemClickListener {

    private final OnItemClickListener listener;

    public ErrorDialogClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(int position) {
        if (listener != null) {
            listener.onClick(position);
        }
    }
}
