package com.valdadex.doctor.model;

/** The doctor's e-signature; none (null) until the real-name check is done. */
public class ElectronicSignatureBean {
    private String id;
    private String signatureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }
}
