// Stand-in for Facebook's photo content.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    /**
     * Facebook's SharePhotoContent offers getPhotos(); this stub keeps the list private, with no
     * getter.
     */
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public boolean isEmpty() {
        for (SharePhoto photo : photos) {
            if (photo.bitmap != null) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
