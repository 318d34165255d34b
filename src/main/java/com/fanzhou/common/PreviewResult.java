package com.fanzhou.common;

import java.io.Serializable;

/**
 * What the album preview did to one image: its index in the list it was given, and opt 1 for
 * deleted or 2 for replaced.
 */
public class PreviewResult implements Serializable {

    /**
     * Position in the list handed to the preview.
     */
    private int position;
    /**
     * 0, the default, means neither deleted nor replaced.
     */
    private int opt;
    private boolean fromService;
    private String imagePath;
    private String url;

    /**
     * Serializable so that ImageItem can carry it in a Parcel through writeSerializable.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public boolean isFromService() {
        return fromService;
    }

    public void setFromService(boolean fromService) {
        this.fromService = fromService;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
