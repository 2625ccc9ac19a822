// Stands in for the windwolf library's request/reply holder (com.windwolf.exchange.ExchangeBean).
package com.windwolf.exchange;

public class ExchangeBean {
    private String url;
    private String action;
    private String postContent;
    private String callBackContent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    /** The reply body, or null when the request failed. */
    public String getCallBackContent() {
        return callBackContent;
    }

    public void setCallBackContent(String callBackContent) {
        this.callBackContent = callBackContent;
    }
}
