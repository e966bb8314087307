// Stand-in for RongCloud IMKit (io.rong.imkit, not on Maven Central): the @-mentions typed into the
// input bar, handed over when a message is sent. The stand-in input bar offers no @-picker (the
// app's chats are private), so no mention is ever pending.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The pending mentions for the message being sent, or null if there are none.
     */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
