/*
 * Response body with a single image URL field, null until set.
 */
package com.alremex.notifications.pojo;

public class ImageResponse {
    public String url;
}
