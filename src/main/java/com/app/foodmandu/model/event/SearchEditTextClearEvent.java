package com.app.foodmandu.model.event;

/**
 * Posted when the clear button of a search field is tapped, with the text left in it.
 */
public class SearchEditTextClearEvent {
    private final String text;

    public SearchEditTextClearEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
