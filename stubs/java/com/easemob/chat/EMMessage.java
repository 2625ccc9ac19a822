// Stand-in for the Easemob chat SDK's EMMessage: one chat message with a body and string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public Direct direct;
    public volatile Status status;
    public boolean isAcked;
    public volatile int progress;
    Type type;
    String msgId, from, to;
    long msgTime;
    MessageBody body;
    final Map<String, String> attributes = new HashMap<String, String>();

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage();
        m.type = type;
        m.direct = Direct.SEND;
        m.status = Status.CREATE;
        m.msgId = UUID.randomUUID().toString();
        m.msgTime = System.currentTimeMillis();
        m.from = EMChatManager.getInstance().user;
        return m;
    }

    /** The copy the receiver keeps. */
    EMMessage received() {
        EMMessage m = new EMMessage();
        m.type = type;
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.progress = 100;
        m.msgId = msgId;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.body = body;
        m.attributes.putAll(attributes);
        return m;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String v = attributes.get(key);
        return v != null ? v : defaultValue;
    }
}
