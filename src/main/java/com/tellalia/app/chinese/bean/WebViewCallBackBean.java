package com.tellalia.app.chinese.bean;

/**
 * What X5WebviewActivity posts: code 1 with an invite id as content, or code 0 from its back button.
 */
public class WebViewCallBackBean {
    private int code;
    private String content;
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
