package com.valdadex.doctor.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One herb of a herbal prescription: its id, name, dosage and unit. Two beans are the same herb
 * when their ids are equal.
 */
public class ChineseDrugBean implements Serializable {
    private String id;
    private String name;
    private String dosage;
    private String unit = "g";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChineseDrugBean && id != null && id.equals(((ChineseDrugBean) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
