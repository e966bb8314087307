/*
 * Holds one draft row as an id, a name, a creation time kept as a String and a user count as an
 * int, with plain getters and setters.
 */
package com.valdadex.doctor.model;

/**
 * A follow-up saved as a draft (DRAFTLIST).
 */
public class DraftListBean {
    private String id;
    private String name;
    private String createTime;
    /**
     * An int, so an absent count reads as 0.
     */
    private int userCount;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
