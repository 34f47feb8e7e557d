/*
 * Turns the raw byte bodies from ResponseHandlerBase's success and failure callbacks into strings,
 * decoded with the configured charset. It then hands them to the abstract string-based callbacks
 * that subclasses implement, so subclasses never handle bytes directly.
 */
package com.brivilin.merge.main;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class TextResponseHandler extends ResponseHandlerBase {
	private static final String LOG_TAG = "TextHttpResponseHandler";

	/**
	 * When no charset is given, UTF-8 is used.
	 */
	public TextResponseHandler() {this("UTF-8");}

	public TextResponseHandler(String charset) {setCharset(charset);}

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		onSuccess(statusCode, headers, getResponseString(response, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		onFailure(statusCode, headers, getResponseString(errorResponse, getCharset()), e);
	}

	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
			// Strip a leading byte order mark
			if (toReturn != null && toReturn.startsWith("\uFEFF")) {
				return toReturn.substring(1);
			} else {
				return toReturn;
			}
		}
		catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}
	}
}
