// Stand-in for the RongCloud IM service (no server, in this process): it issues the IM tokens,
// routes each private message to its receiver, and keeps the messages of users who are not
// connected. The app's own server (here the backend stand-in) asks it for a user's token at login
// (issueToken) and may send messages as a patient (send); pendingFor shows what was sent to a user
// who is offline, such as a patient the doctor wrote to.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class LocalIMServer {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, List<Message>> pending = new HashMap<>();
    private static RongIMClient client;
    private static String clientUserId;

    private LocalIMServer() {
    }

    public static synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    static synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    static synchronized void attach(RongIMClient connected, String userId) {
        client = connected;
        clientUserId = userId;
    }

    static synchronized void detach(RongIMClient connected) {
        if (client == connected) {
            client = null;
            clientUserId = null;
        }
    }

    /**
     * A private message from one user to another; the receiver sees it in the conversation with
     * the sender.
     */
    public static void send(String fromUserId, String toUserId, MessageContent content) {
        deliver(toUserId, copyFor(fromUserId, Conversation.ConversationType.PRIVATE, content, System.currentTimeMillis()));
    }

    static Message copyFor(String fromUserId, Conversation.ConversationType type, MessageContent content, long sentTime) {
        Message message = Message.obtain(fromUserId, type, content);
        message.setSenderUserId(fromUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(sentTime);
        return message;
    }

    static synchronized void deliver(String toUserId, Message message) {
        if (client != null && toUserId.equals(clientUserId)) {
            client.onArrived(message);
        } else {
            List<Message> list = pending.get(toUserId);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(toUserId, list);
            }
            list.add(message);
        }
    }

    public static synchronized List<Message> pendingFor(String userId) {
        List<Message> list = pending.get(userId);
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    static synchronized List<Message> takePending(String userId) {
        List<Message> list = pending.remove(userId);
        return list == null ? new ArrayList<Message>() : list;
    }

    /**
     * The user signs in on another device: the client connected as that user is put offline.
     */
    public static synchronized void kickOut(String userId) {
        if (client != null && userId.equals(clientUserId)) {
            RongIMClient kicked = client;
            detach(kicked);
            kicked.onKicked();
        }
    }
}
