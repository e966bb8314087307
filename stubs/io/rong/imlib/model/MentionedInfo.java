// Stand-in for RongCloud IMLib (io.rong.imlib, not on Maven Central): the users a message
// @-mentions.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    private final List<String> mentionedUserIdList;

    public MentionedInfo(List<String> mentionedUserIdList) {
        this.mentionedUserIdList = new ArrayList<>(mentionedUserIdList);
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }
}
