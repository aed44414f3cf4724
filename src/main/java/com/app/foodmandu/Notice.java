package com.app.foodmandu;

import com.app.foodmandu.model.Link;

/**
 * A notice (or an order rating request) to show in a dialog, as sent by the app info service.
 * A blank notice has id "0" and empty text, so the dialogs skip it.
 */
public class Notice {
    private String noticeId = "0";
    private String noticeString = "";
    private String actionTitle;
    private String okTitle;
    private String imagePath;
    private String type;
    private Link link;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeString() {
        return noticeString;
    }

    public void setNoticeString(String noticeString) {
        this.noticeString = noticeString;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getOkTitle() {
        return okTitle;
    }

    public void setOkTitle(String okTitle) {
        this.okTitle = okTitle;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }
}
