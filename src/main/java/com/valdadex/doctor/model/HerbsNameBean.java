/*
 * Holds one picked herb as four strings, its id, name, dosage and unit, with plain getters and
 * setters.
 */
package com.valdadex.doctor.model;

/** A herb picked on the herb page. */
public class HerbsNameBean {
    private String id;
    private String name;
    /**
     * Dosage is text, not a number, so any arithmetic on it must parse it first; the unit is kept
     * apart from it.
     */
    private String dosage;
    private String unit;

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
}
