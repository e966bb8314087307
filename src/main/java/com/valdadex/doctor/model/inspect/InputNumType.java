package com.valdadex.doctor.model.inspect;

/** A number row of the usage form: title, unit label and the key of the value it sets. */
public class InputNumType {
    private final String title;
    private final String unit;
    private final String type;

    public InputNumType(String title, String unit, String type) {
        this.title = title;
        this.unit = unit;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getType() {
        return type;
    }
}
