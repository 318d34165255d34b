/*
 * Mutable holder of four strings with a getter and setter for each; every field is null until set,
 * and setters accept any value without checks.
 */
package com.elnoren.reader.epub;

/**
 * An entry that loading a note hands back: name, label, value and extra text.
 */
public class NoteItem {
    private String name;
    private String label;
    private String value;
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
