/*
 * Holds one picked drug as three strings, its id, name and specifications, with plain getters and
 * setters and no checks.
 */
package com.valdadex.doctor.model;

/** A patent drug picked on a page. */
public class DrugNameBean {
    private String drugId;
    private String name;
    /**
     * Kept as free text; no unit or amount is parsed from it.
     */
    private String specifications;

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }
}
