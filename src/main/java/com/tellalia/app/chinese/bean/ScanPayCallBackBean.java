package com.tellalia.app.chinese.bean;

/**
 * What UmengNotificationService posts for a custom push message: its custom text as json.
 */
public class ScanPayCallBackBean {
    private int code;
    private String json;
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
