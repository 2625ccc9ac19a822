// Stand-in for the Easemob chat SDK's EMChatManager: a chat without a server. Each user's conversations
// are kept in memory for the life of the process; a message sent to B goes into B's conversations, and
// B's listeners hear of it when B is the user logged in. Callbacks and events come on one worker thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    /** Conversations by owner user name, then by peer user name. */
    private static final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat");
        t.setDaemon(true);
        return t;
    });
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
    private final EMChatOptions options = new EMChatOptions();
    volatile String user;

    public static EMChatManager getInstance() {
        return instance;
    }

    private static synchronized Hashtable<String, EMConversation> conversations(String owner) {
        Hashtable<String, EMConversation> t = store.get(owner);
        if (t == null) store.put(owner, t = new Hashtable<String, EMConversation>());
        return t;
    }

    private static EMConversation conversation(String owner, String peer) {
        Hashtable<String, EMConversation> t = conversations(owner);
        synchronized (t) {
            EMConversation c = t.get(peer);
            if (c == null) t.put(peer, c = new EMConversation(peer));
            return c;
        }
    }

    public void login(final String name, String password, final EMCallBack callback) {
        worker.execute(() -> {
            if (name == null || name.isEmpty()) {
                callback.onError(-1, "用户名为空");
            } else {
                user = name;
                callback.onSuccess();
            }
        });
    }

    public void logout() {
        user = null;
    }

    public void loadAllConversations() {
    }

    public boolean isConnected() {
        return user != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void registerEventListener(EMEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations(user);
    }

    public EMConversation getConversation(String username) {
        return conversation(user, username);
    }

    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversation(user, username);
    }

    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return conversations(user).remove(username) != null;
    }

    public int getUnreadMsgsCount() {
        Hashtable<String, EMConversation> t = conversations(user);
        int n = 0;
        synchronized (t) {
            for (EMConversation c : t.values()) n += c.getUnreadMsgCount();
        }
        return n;
    }

    /** Sending stores the receiver's copy; a file message fails when its file is missing. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        worker.execute(() -> {
            MessageBody b = message.getBody();
            boolean ok = user != null && message.getFrom() != null && message.getTo() != null
                    && !(b instanceof FileMessageBody && !new File(((FileMessageBody) b).getLocalUrl()).isFile());
            if (ok) {
                message.progress = 100;
                deliver(message);
            }
            message.status = ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            if (ok) callback.onSuccess();
            else callback.onError(-1, "发送失败");
        });
    }

    void deliver(EMMessage sent) {
        EMMessage m = sent.received();
        conversation(m.to, m.from).receive(m);
        if (m.to.equals(user)) {
            EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m);
            for (EMEventListener l : listeners) l.onEvent(event);
        }
    }

    public void ackMessageRead(String from, String msgId) {
    }

    public void setMessageListened(EMMessage message) {
    }

    public void asyncFetchMessage(EMMessage message) {
    }
}
