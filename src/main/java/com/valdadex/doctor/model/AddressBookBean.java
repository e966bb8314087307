/*
 * Maps the doctor's address book as two separate lists. Registered platform users come with a
 * profile: avatar, name, nickname, creation time, friend flag and mobile. Unregistered contacts
 * carry only an avatar, a name and a mobile. Either list may be null when the response leaves it
 * out.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** The doctor's contacts split into registered patients and the others (ADDRESS_BOOK). */
public class AddressBookBean {
    /**
     * Registered users, with the full profile fields.
     */
    private List<PlatformListBean> platformList;
    /**
     * Contacts without an account, so there is no nickname, time or friend flag for them.
     */
    private List<UnregisteredListBean> unregisteredList;

    public List<PlatformListBean> getPlatformList() {
        return platformList;
    }

    public void setPlatformList(List<PlatformListBean> platformList) {
        this.platformList = platformList;
    }

    public List<UnregisteredListBean> getUnregisteredList() {
        return unregisteredList;
    }

    public void setUnregisteredList(List<UnregisteredListBean> unregisteredList) {
        this.unregisteredList = unregisteredList;
    }

    public static class PlatformListBean {
        private String userAvatar;
        private String name;
        /**
         * Held alongside name. The class does not choose which of the two is displayed.
         */
        private String nickName;
        /**
         * A long timestamp whose unit this class does not fix.
         */
        private long createTime;
        /**
         * The accessor is named isIsFriend after the field, and setIsFriend matches it. Renaming
         * either changes the property name that bean-based JSON mapping sees.
         */
        private boolean isFriend;
        private String mobile;

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isIsFriend() {
            return isFriend;
        }

        public void setIsFriend(boolean isFriend) {
            this.isFriend = isFriend;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Only the three fields an unregistered contact has. Mobile is the one most likely to tell two
     * entries with the same name apart.
     */
    public static class UnregisteredListBean {
        private String userAvatar;
        private String name;
        private String mobile;

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
