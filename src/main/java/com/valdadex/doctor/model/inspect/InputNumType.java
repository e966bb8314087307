package com.valdadex.doctor.model.inspect;

/** A number row of the usage form: title, unit label and the key of the value it sets. */
public class InputNumType {
    private final String title;
    private final String title2;
    private final String type;

    public InputNumType(String title, String title2, String type) {
        this.title = title;
        this.title2 = title2;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getType() {
        return type;
    }
}
