// Stand-in for the Easemob chat SDK's FileMessageBody. There is no file server: sender and receiver
// are on this device, so the file stays at its local path and nothing is ever downloaded.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
    final String localUrl;

    FileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setDownloadCallback(EMCallBack callback) {
    }
}
