package com.dalberel.molin.ui.model;

/**
 * One row of the settings page. A negative option marks a row that cannot be toggled.
 */
public class SettingItem {
    /**
     * id and option are fixed; title and value can change.
     */
    private final int id;
    private String title;
    private final int option;
    /**
     * Non-zero shows as checked in SettingsView.
     */
    private int value;

    public SettingItem(int id, String title, int option, int value) {
        this.id = id;
        this.title = title;
        this.option = option;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOption() {
        return option;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
