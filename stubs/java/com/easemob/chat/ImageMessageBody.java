// Stand-in for the Easemob chat SDK's ImageMessageBody; the "remote" image is the local file (see FileMessageBody).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File file) {
        super(file);
    }

    public String getRemoteUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return localUrl;
    }

    public String getSecret() {
        return "";
    }
}
