/*
 * Holds one chat user as three strings, the target id, the name and the avatar, with plain getters
 * and setters and no checks.
 */
package com.valdadex.doctor.model;

/** A chat user's name and avatar (USERINFO). */
public class ImUserInfo {
    private String targetId;
    private String name;
    private String avatar;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
