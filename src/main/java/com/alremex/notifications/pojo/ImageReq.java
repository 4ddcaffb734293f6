/*
 * Request body naming an image by its id, which may be null.
 */
package com.alremex.notifications.pojo;

public class ImageReq {
    public final Integer imageId;

    public ImageReq(Integer imageId) {
        this.imageId = imageId;
    }
}
