package com.valdadex.doctor.model.sub;

import com.valdadex.doctor.model.ChineseDrugBean;

import java.io.Serializable;
import java.util.List;

/**
 * The herbs of a prescription under a title, as sent inside each prescription message.
 */
public class ChineseDrugMessage implements Serializable {
    private String title;
    private List<ChineseDrugBean> chineseDrugDetail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChineseDrugBean> getChineseDrugDetail() {
        return chineseDrugDetail;
    }

    public void setChineseDrugDetail(List<ChineseDrugBean> chineseDrugDetail) {
        this.chineseDrugDetail = chineseDrugDetail;
    }
}
