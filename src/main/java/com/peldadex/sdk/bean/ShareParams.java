/*
 * A mutable holder for the four share values; each is null until set and is returned unchanged by
 * its getter.
 */
package com.peldadex.sdk.bean;

/** What the game shares: a link, or a photo file (sourceUrl is its path). */
public class ShareParams {
    private String title;
    private String content;
    /**
     * Holds either kind of source as one string; nothing here checks which kind it is or whether
     * the path exists.
     */
    private String sourceUrl;
    private String sourceName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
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

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
