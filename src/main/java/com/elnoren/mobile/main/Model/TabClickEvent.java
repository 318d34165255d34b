package com.elnoren.mobile.main.Model;

/**
 * Posted on the EventBus when a tab of the main screen is tapped; the person centre is tab 2.
 */
public class TabClickEvent {
    private final int tab;

    /**
     * The tab index is stored as given, with no range check.
     */
    public TabClickEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
