package com.prilezo.models;

/**
 * A navigation drawer entry: its icon and its name.
 */
public class NavigationItem {
    private String name;
    private int imageResourceId;

    public NavigationItem(String name, int imageResourceId) {
        this.name = name;
        this.imageResourceId = imageResourceId;
    }

    public String getName() {
        return name;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
