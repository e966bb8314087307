/*
 * Carries one patient's id, name, gender code and a list of label names as plain get/set data with
 * no validation. The gender rule in the type comment is not enforced: setGender stores any int,
 * and an unset gender reads as 0.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * A patient: id, name, gender (1 man, 2 woman) and labels.
 */
public class PatientInfoBean {
    private String id;
    private String name;
    private int gender;
    /**
     * Each label is wrapped in a LabelListBean that holds only its name. The list is null until
     * set.
     */
    private List<LabelListBean> labelList;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public List<LabelListBean> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<LabelListBean> labelList) {
        this.labelList = labelList;
    }

    public static class LabelListBean {
        private String labelName;

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }
}
