package com.tellalia.app.chinese.bean;

/**
 * The push JSON as Gson reads it: only body.custom is used.
 */
public class UmengMessageBean {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String custom;

        public String getCustom() {
            return custom;
        }
    }
}
