// Stand-in for the Easemob chat SDK's EMChatOptions: settings the in-memory chat does not need.
package com.easemob.chat;

public class EMChatOptions {
    public void setRequireAck(boolean require) {
    }

    public void setRequireDeliveryAck(boolean require) {
    }

    public void setNumberOfMessagesLoaded(int count) {
    }
}
