// Stand-in for RongCloud IMLib (io.rong.imlib, not on Maven Central): the body of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
    private MentionedInfo mentionedInfo;

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    /**
     * The text a message list shows for this content.
     */
    public abstract String getDisplayText();
}
