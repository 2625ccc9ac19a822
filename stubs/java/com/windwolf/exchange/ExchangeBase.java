// Stands in for the windwolf library's request runner (com.windwolf.exchange.ExchangeBase): request type "3" is an
// HTTP POST of the bean's postContent, sent as is, on a worker thread; the reply reaches the listener on the main thread.
package com.windwolf.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExchangeBase {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "exchange");
        t.setDaemon(true);
        return t;
    });
    private String requestType;
    private Context context;

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void start(final IExchangeListener listener, final ExchangeBean bean) {
        final boolean post = "3".equals(requestType);
        final Handler main = new Handler(Looper.getMainLooper());
        listener.beforeThreadRun();
        WORKERS.execute(() -> {
            bean.setCallBackContent(post ? post(bean.getUrl(), bean.getPostContent()) : null);
            listener.onParseDataRun(bean);
            main.post(() -> listener.onAfterUIRun(bean));
        });
    }

    /** POSTs body as a form body; returns the reply text, or null on any failure. */
    private static String post(String url, String body) {
        HttpURLConnection c = null;
        try {
            byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(data);
            }
            if (c.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
