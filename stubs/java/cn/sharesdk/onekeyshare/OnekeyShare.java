// Stand-in for ShareSDK's OnekeyShare: show() hands the text and link to Android's own share chooser,
// then reports completion to the callback on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title, text, url, platform;
    private PlatformActionListener callback;

    public void setShareFromQQAuthSupport(boolean support) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (callback != null) {
            final Platform p = new Platform(platform) {
            };
            // Completion is reported at once with action 0 and an empty result, whatever the user
            // does in the chooser, unlike ShareSDK, which reports only once the platform answers.
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(p, 0, new HashMap<String, Object>()));
        }
    }
}
