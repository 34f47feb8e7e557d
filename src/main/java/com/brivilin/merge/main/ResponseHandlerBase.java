package com.brivilin.merge.main;

import org.apache.http.Header;

/**
 * Receives a finished HTTP answer as bytes: onSuccess for a 2xx status, onFailure otherwise or when
 * no answer came (status 0, no body).
 */
public abstract class ResponseHandlerBase {

    private String charset = "UTF-8";

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
