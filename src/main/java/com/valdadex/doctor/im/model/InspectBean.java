/*
 * Carries one inspection item for a chat card: its name, its price as text, and its project type.
 */
package com.valdadex.doctor.im.model;

/** An inspection item on a chat card. */
public class InspectBean {
    private String name;
    private String price;
    /**
     * projectType is kept as a plain string, and nothing in this class checks its values.
     */
    private String projectType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
}
