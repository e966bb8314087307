package com.valdadex.doctor.model.inspect;

/** A picker row of the usage form: its title and the hint shown until a value is picked. */
public class GrassPowerType {
    private final String title;
    private final String hint;

    public GrassPowerType(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }
}
