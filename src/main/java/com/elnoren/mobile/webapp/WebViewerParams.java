/*
 * Carries the page URL, title and toolbar settings to a web viewer screen. The class is
 * Serializable so it can travel as an Intent extra. Only url has a getter; the other fields are
 * written through setters and are meant for whatever reads the serialized object.
 */
package com.elnoren.mobile.webapp;

import java.io.Serializable;

/**
 * What a web viewer screen shows: the page, its title and toolbar.
 */
public class WebViewerParams implements Serializable {
    /**
     * Every field must stay a Serializable type, since the whole object is written into the Intent
     * extras.
     */
    private String url;
    private String title;
    /**
     * A plain int, so it is 0 unless setUseClientTool is called; the same holds for toolbarType.
     */
    private int useClientTool;
    private boolean scalability;
    private int toolbarType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setScalability(boolean scalability) {
        this.scalability = scalability;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }
}
