// Stand-in for RongCloud IMLib (io.rong.imlib, not on Maven Central): the IM client. It connects
// to LocalIMServer with a token, keeps this device's conversations and messages in memory, sends
// and receives private messages, and reports the connection status. Connecting and sending are
// asynchronous; every callback and listener runs on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener statusListener;
    private static final List<OnReceiveMessageListener> receiveListeners = new ArrayList<>();

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private int messageSeq;
    /**
     * In this stub, messages and conversations exist only in memory for the life of the process
     * and are cleared when a different user connects. The real client keeps them in a local
     * database for each user.
     */
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public static void connect(final String token, final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                INSTANCE.connectNow(token, callback);
            }
        });
    }

    private void connectNow(String token, ConnectCallback callback) {
        String userId = LocalIMServer.userOf(token);
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onError(ErrorCode.TOKEN_INCORRECT);
            }
            return;
        }
        if (!userId.equals(currentUserId)) {
            // another user's conversations are not shown to this one
            messages.clear();
            conversations.clear();
        }
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || !userId.equals(currentUserId)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            currentUserId = userId;
            LocalIMServer.attach(this, userId);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
        for (Message message : LocalIMServer.takePending(userId)) {
            receive(message);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        LocalIMServer.detach(this);
        if (status != ConnectionStatusListener.ConnectionStatus.UNCONNECTED) {
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        }
    }

    void onKicked() {
        post(new Runnable() {
            @Override
            public void run() {
                setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            }
        });
    }

    /**
     * Stores the message as sent by the current user and hands it to the server; without a
     * connection it is stored as failed.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // This stub ignores pushContent and pushData. The real client uses them as the text and
        // data of the push notification that an offline receiver gets.
        post(new Runnable() {
            @Override
            public void run() {
                message.setSenderUserId(currentUserId);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentTime(System.currentTimeMillis());
                if (message.getTargetId() == null || message.getConversationType() == null || message.getContent() == null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    if (callback != null) {
                        callback.onError(message, ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
                message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                store(message);
                if (callback != null) {
                    callback.onAttached(message);
                }
                if (!connected) {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.NOT_CONNECTED);
                    }
                    return;
                }
                LocalIMServer.deliver(message.getTargetId(), LocalIMServer.copyFor(currentUserId,
                        message.getConversationType(), message.getContent(), message.getSentTime()));
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    void onArrived(final Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                receive(message);
            }
        });
    }

    private void receive(Message message) {
        store(message);
        for (OnReceiveMessageListener listener : new ArrayList<>(receiveListeners)) {
            listener.onReceived(message, 0);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    private void store(Message message) {
        message.setMessageId(++messageSeq);
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        Conversation conversation = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
        }
        list.add(message);
        conversation.setLatestMessage(message);
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        changed();
    }

    private void changed() {
        for (Runnable listener : new ArrayList<>(changeListeners)) {
            listener.run();
        }
    }

    /**
     * Called (on the main thread) after every change of the stored conversations.
     */
    public void addOnChangedListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeOnChangedListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /**
     * Latest first.
     */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        return list;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            changed();
        }
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            UNCONNECTED, CONNECTING, CONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * left: how many more messages of the same batch follow (always 0 here).
         */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        TOKEN_INCORRECT, NOT_CONNECTED, PARAMETER_ERROR
    }
}
