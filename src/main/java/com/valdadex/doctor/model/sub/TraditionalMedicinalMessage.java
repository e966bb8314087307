/*
 * Serializable message for a decoction order: a type number, the herb payload, and text fields for
 * usage, decoction, dose count, method, timing, taboo and advice. getType and getChineseDrugs
 * override the base defaults, even though getType is declared near the end of the class. toString
 * serializes the object to JSON with fastjson through its public getters.
 */
package com.valdadex.doctor.model.sub;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class TraditionalMedicinalMessage extends BasePrescriptionDrugMessage implements Serializable {
    private int type;
    /**
     * Stays null until setChineseDrugs is called. Java serialization of this message includes the
     * referenced object, so that object must be serializable too.
     */
    private ChineseDrugMessage chineseDrugs;     //中草药数据
    /**
     * Text defaults are empty rather than null, so each of these keys survives fastjson's default
     * omission of null fields.
     */
    private String useDrugWay = "";
    private String waitDecoct = "";   //代煎
    /**
     * Kept as a String defaulting to "1", like the count in the ChengGu message and unlike the
     * Integer counts elsewhere, so no numeric check applies.
     */
    private String pasteNum = "1";
    private String medicineWay = "";  //用法
    private String medicineTime = ""; //用药时机
    private String taboo = "";   //禁忌
    private String doctorAdvice = "";   //医嘱

    @Override
    public ChineseDrugMessage getChineseDrugs() {
        return chineseDrugs;
    }

    public void setChineseDrugs(ChineseDrugMessage chineseDrugs) {
        this.chineseDrugs = chineseDrugs;
    }

    public String getUseDrugWay() {
        return useDrugWay;
    }

    public void setUseDrugWay(String useDrugWay) {
        this.useDrugWay = useDrugWay;
    }

    public String getWaitDecoct() {
        return waitDecoct;
    }

    public void setWaitDecoct(String waitDecoct) {
        this.waitDecoct = waitDecoct;
    }

    public String getPasteNum() {
        return pasteNum;
    }

    public void setPasteNum(String pasteNum) {
        this.pasteNum = pasteNum;
    }

    public String getMedicineWay() {
        return medicineWay;
    }

    public void setMedicineWay(String medicineWay) {
        this.medicineWay = medicineWay;
    }

    public String getMedicineTime() {
        return medicineTime;
    }

    public void setMedicineTime(String medicineTime) {
        this.medicineTime = medicineTime;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The JSON keys come from the getter names, so renaming a getter changes the output key.
        return JSON.toJSONString(this);
    }
}
