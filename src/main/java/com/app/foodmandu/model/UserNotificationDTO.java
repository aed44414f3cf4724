package com.app.foodmandu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the user's inbox, read by Gson from the inbox page. The link says where a tap on
 * the message leads.
 */
public class UserNotificationDTO {
    @SerializedName("message")
    private String message;
    @SerializedName("messageTitle")
    private String messageTitle;
    /** When the message was sent, as the server's date text. */
    @SerializedName("sentOn")
    private String sentOn;
    @SerializedName("image")
    private String image;
    @SerializedName("category")
    private String category;
    /** The category badge colour as a colour string such as "#FF5722". */
    @SerializedName("categoryBadgeColor")
    private String categoryBadgeColor;
    @SerializedName("link")
    private InboxLink link;

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getSentOn() {
        return sentOn;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryBadgeColor() {
        return categoryBadgeColor;
    }

    public InboxLink getLink() {
        return link;
    }
}
