// Stand-in for the Easemob chat SDK's EMConversation: the messages with one peer, held in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private final String userName;
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());
    private int unread;

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return false;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getMessage(int index) {
        return messages.get(index);
    }

    public EMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getMsgCount() {
        return messages.size();
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    /** Every message is already in memory, so there is nothing more to load. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public void addMessage(EMMessage message) {
        messages.add(message);
    }

    synchronized void receive(EMMessage message) {
        messages.add(message);
        unread++;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }
}
