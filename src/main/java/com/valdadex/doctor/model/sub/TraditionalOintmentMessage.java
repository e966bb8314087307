/*
 * Holds a paste prescription on top of BasePrescriptionDrugMessage: a titled herb group, an
 * accessory herb list, and the ointment, packaging and advice texts. toString turns the whole
 * object into JSON with fastjson, which reads it through its getters.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;
import com.valdadex.doctor.model.ChineseDrugBean;

import java.io.Serializable;
import java.util.List;

/** A paste (膏方) prescription: the herbs, the accessories, how many pastes and how packed. */
public class TraditionalOintmentMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    private ChineseDrugMessage chineseDrugs;
    private List<ChineseDrugBean> accessoryList;
    /**
     * The three text fields start empty instead of null, so reading them needs no null check
     * unless a setter is given null.
     */
    private String ointment = "";
    private String packaging = "";
    private String doctorAdvice = "";

    /**
     * Overrides the base getter to return this class's own type field. This class does not define
     * what the codes mean.
     */
    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null until setChineseDrugs is called, and accessoryList behaves the same way.
     */
    @Override
    public ChineseDrugMessage getChineseDrugs() {
        return chineseDrugs;
    }

    public void setChineseDrugs(ChineseDrugMessage chineseDrugs) {
        this.chineseDrugs = chineseDrugs;
    }

    public List<ChineseDrugBean> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<ChineseDrugBean> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public String getOintment() {
        return ointment;
    }

    public void setOintment(String ointment) {
        this.ointment = ointment;
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    @Override
    public String toString() {
        // fastjson serialises through the getters, so every getter's value appears in the string,
        // including the overridden ones. Any getter added later is written out too.
        return JSON.toJSONString(this);
    }
}
