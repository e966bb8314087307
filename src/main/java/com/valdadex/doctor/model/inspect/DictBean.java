/*
 * One dictionary entry holding its type, label, value and tag as strings, plus a mutable check
 * flag.
 */
package com.valdadex.doctor.model.inspect;

/** One entry of a dictionary: its label, value and tag. */
public class DictBean {
    private String dictType;
    private String label;
    private String value;
    private String tag;
    /**
     * The only field that does not describe the entry. It starts false and changes only through
     * setCheck. Because it lives on the entry itself, toggling it on an instance held in two lists
     * changes it in both.
     */
    private boolean check;

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
