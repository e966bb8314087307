/*
 * Holds one saved quick reply as an id and its text, both plain strings set and read without
 * checks; unset values stay null.
 */
package com.valdadex.doctor.model;

/** A quick reply the doctor keeps. */
public class QuickReplyBean {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
