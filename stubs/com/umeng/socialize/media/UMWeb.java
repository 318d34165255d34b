package com.umeng.socialize.media;

/** Stand-in for Umeng sharing's web page (not served): a link with title, description and thumbnail. */
public class UMWeb {
    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) { this.url = url; }

    public void setTitle(String title) { this.title = title; }
    /**
     * Kept but never sent here, unlike Umeng.
     */
    public void setDescription(String description) { this.description = description; }
    public void setThumb(UMImage thumb) { this.thumb = thumb; }
    public String toUrl() { return url; }
    public String getTitle() { return title; }
}
