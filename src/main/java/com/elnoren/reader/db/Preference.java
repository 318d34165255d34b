/*
 * Holds one user's reading settings as a plain mutable bean; each setter stores its value as
 * given, with no range checks, so brightness stays 0-100 only if callers keep it there.
 */
package com.elnoren.reader.db;

/**
 * A user's reading settings: page style, text level and brightness (0-100).
 */
public class Preference {
    private String userId;
    private int style;
    private int textLevel;
    private int brightness;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getTextLevel() {
        return textLevel;
    }

    public void setTextLevel(int textLevel) {
        this.textLevel = textLevel;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
