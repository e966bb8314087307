package com.valdadex.doctor.model.inspect;

/** A choice row of the usage form: its title and the dictionary its options come from. */
public class GrassPillllSpecificationType {
    private final String title;
    private final String dictKey;

    public GrassPillllSpecificationType(String title, String dictKey) {
        this.title = title;
        this.dictKey = dictKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDictKey() {
        return dictKey;
    }
}
