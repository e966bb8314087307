package com.valdadex.doctor.model;

/** A tile of the "mine" grids: icon, label and the alias its click is dispatched on. */
public class IconBean {
    private final int icon;
    private final String title;
    private final String alias;

    public IconBean(int icon, String title, String alias) {
        this.icon = icon;
        this.title = title;
        this.alias = alias;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }
}
