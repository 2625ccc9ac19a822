// Stand-in for the Easemob chat SDK's EMChat: the SDK entry point; the chat itself lives in memory (EMChatManager).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setAppInited() {
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().user != null;
    }
}
