/*
 * Pairs one follow-up's summary with the list of patients it went to, each a PatientBean. The
 * summary is a nested bean holding the name, a creation time as a long, the content and the
 * achieve percent as a String.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * FOLLOWUP_DETAILS: a follow-up and the patients it went to.
 */
public class FollowInfoBean {
    private FollowUpVoBean followUpVo;
    private List<PatientBean> followUpUserVoList;

    public FollowUpVoBean getFollowUpVo() {
        return followUpVo;
    }

    public void setFollowUpVo(FollowUpVoBean followUpVo) {
        this.followUpVo = followUpVo;
    }

    public List<PatientBean> getFollowUpUserVoList() {
        return followUpUserVoList;
    }

    public void setFollowUpUserVoList(List<PatientBean> followUpUserVoList) {
        this.followUpUserVoList = followUpUserVoList;
    }

    public static class FollowUpVoBean {
        private String name;
        /**
         * A long here, while FollowUpListBean.ListBean keeps createTime as a String, so code that
         * shows both must read each type.
         */
        private long createTime;
        private String content;
        /**
         * Kept as text; no number is parsed from it.
         */
        private String achievePercent;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAchievePercent() {
            return achievePercent;
        }

        public void setAchievePercent(String achievePercent) {
            this.achievePercent = achievePercent;
        }
    }
}
