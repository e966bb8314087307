/*
 * Carries one diagnosis as four values with plain getters and setters; no method checks them or
 * links them to each other.
 */
package com.valdadex.doctor.model;

/** A diagnosis picked for a record or a prescription. */
public class DiseaseNameBean {
    /**
     * Two identifiers sit side by side: id is a String and diseaseId an int, so an unset diseaseId
     * reads as 0, not null.
     */
    private String id;
    private int diseaseId;
    private String diseaseName;
    private String diseaseSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getDiseaseSource() {
        return diseaseSource;
    }

    public void setDiseaseSource(String diseaseSource) {
        this.diseaseSource = diseaseSource;
    }
}
