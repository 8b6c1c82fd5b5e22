// Stand-in for Facebook's share content: empty when there is nothing to share.
package com.facebook.share.model;

public abstract class ShareContent {
    public abstract boolean isEmpty();
}
