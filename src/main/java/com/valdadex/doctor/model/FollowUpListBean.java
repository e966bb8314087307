/*
 * Holds one page of sent follow-ups as a list of nested rows, each with an id, a name, a creation
 * time, a user count and an achieve percent. The page carries no total or page number, only the
 * list.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * FOLLOWUP_LIST: one page of the sent follow-ups.
 */
public class FollowUpListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String name;
        /**
         * A String here, unlike the long createTime of FollowInfoBean.FollowUpVoBean.
         */
        private String createTime;
        /**
         * An int, so a missing count reads as 0.
         */
        private int userCount;
        private String achievePercent;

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

        public String getAchievePercent() {
            return achievePercent;
        }

        public void setAchievePercent(String achievePercent) {
            this.achievePercent = achievePercent;
        }
    }
}
