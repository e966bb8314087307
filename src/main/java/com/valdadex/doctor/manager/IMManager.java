package com.valdadex.doctor.manager;

import android.text.TextUtils;

import com.valdadex.doctor.common.ResultCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The IM connection and the conversation the doctor has open. */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();
    private String lastTargetId;
    private Conversation.ConversationType lastType;

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects with the IM token of the login; the callback gets the IM user id, or the error code.
     * isCacheConnect true skips the call when already connected.
     */
    public void connectIM(String token, boolean isCacheConnect, final ResultCallback<String> callback) {
        if (isCacheConnect && RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onSuccess(RongIMClient.getInstance().getCurrentUserId());
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onFail(errorCode.ordinal());
            }
        });
    }

    public void setLastConversationRecord(String targetId, Conversation.ConversationType type) {
        lastTargetId = targetId;
        lastType = type;
    }

    /** Forgets the open conversation if it is this one. */
    public void clearConversationRecord(String targetId) {
        if (TextUtils.equals(lastTargetId, targetId)) {
            lastTargetId = null;
            lastType = null;
        }
    }

    /** True while the conversation with targetId is on screen. */
    public boolean isInConversation(Conversation.ConversationType type, String targetId) {
        return type == lastType && TextUtils.equals(lastTargetId, targetId);
    }
}
