/*
 * Mutable description of one share request for an IShare plugin; title, content and image name
 * have setters only.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** What to share: a link (type 10010) or a photo file (type 10020). */
public class MiGameShareParams {
    private int type;
    private String title;
    private String content;
    private String sourceUrl;
    private String imageName;
    /**
     * Filesystem path read by getBitmap; null means no photo.
     */
    private String imagePath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The photo read from imagePath, or null. */
    public Bitmap getBitmap() {
        // Decodes the file on each call, so every call reads the disk and returns a new bitmap;
        // decodeFile also gives null when the file cannot be decoded.
        return imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
    }
}
