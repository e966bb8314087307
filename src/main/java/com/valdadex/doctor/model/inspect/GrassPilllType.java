package com.valdadex.doctor.model.inspect;

import java.util.ArrayList;
import java.util.List;

/** The pill-kind row of the usage form: its title, its dictionary and the options shown. */
public class GrassPilllType {
    private final String title;
    private final String type;
    private final List<DictBean> list = new ArrayList<>();

    public GrassPilllType(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<DictBean> getList() {
        return list;
    }
}
