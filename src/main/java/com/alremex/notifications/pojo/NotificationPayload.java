package com.alremex.notifications.pojo;

/** The JSON under a push message's "data" key. */
public class NotificationPayload {
    public Detail detail;
    public String category;
    public String title;
    public String alert;

    public static class Detail {
        private Integer imageId;

        public Integer getImageId() {
            return imageId;
        }
    }
}
