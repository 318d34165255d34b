/*
 * Holds one shared list, made when the class loads, that collects each dialog passed to add in the
 * order it was added.
 */
package com.elnoren.core.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs the app has shown.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        return instance;
    }

    public void add(Dialog dialog) {
        dialogs.add(dialog);
    }
}
