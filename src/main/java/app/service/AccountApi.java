/*
 * Sends form-encoded POST requests to the account server and reports each outcome as a success
 * flag plus the server's text. sendSms and login build their forms with encode, then post does the
 * network work. post opens an HttpURLConnection on a new thread, writes the UTF-8 form, and turns
 * the status into onSuccess or onFailure of a TextResponseHandler. Those handler methods repost
 * the result through a Handler on the main looper, so Callback.onResult runs on the main thread.
 * post and encode are package-visible, so other classes in this package send through the same
 * path.
 */
package app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivilin.merge.main.ResponseException;
import com.brivilin.merge.main.TextResponseHandler;
import com.tellalia.brivilin.SpellSetting;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The account server at SpellSetting.ACCOUNT_SERVER: SMS codes and the parental password. The
 * server's message is passed on unchanged, on the main thread.
 */
public class AccountApi {

    public interface Callback {
        void onResult(boolean success, String message);
    }

    public static void sendSms(Context context, String phone, Callback callback) {
        post("/account/sms", "phone=" + encode(phone), callback);
    }

    /** Sets the password of the phone's account when the code is the one sent to that phone. */
    public static void login(Context context, String phone, String code, String password, Callback callback) {
        post("/account/password", "phone=" + encode(phone) + "&code=" + encode(code) + "&password=" + encode(password), callback);
    }

    /**
     * Percent-encodes one form value as UTF-8, so "a b&c" becomes "a+b%26c". The checked exception
     * for an unknown charset is rethrown unchecked, because UTF-8 is always a supported charset.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the form on a background thread; an unreachable server is a failure with a message.
     */
    static void post(final String path, final String form, final Callback callback) {
        // It is built for each call on the main looper, so both handler branches deliver onResult
        // on the UI thread, whichever worker thread reaches them.
        final Handler main = new Handler(Looper.getMainLooper());
        final TextResponseHandler handler = new TextResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                main.post(() -> callback.onResult(true, responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String message = responseString != null ? responseString : "网络连接失败，请检查网络后重试";
                main.post(() -> callback.onResult(false, message));
            }
        };
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(SpellSetting.ACCOUNT_SERVER + path).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                // Any 2xx status counts as success: 204 / 100 is 2. A 302 or 404 gives 3 or 4 and
                // takes the failure branch with the error body.
                if (status / 100 == 2) {
                    handler.onSuccess(status, null, readAll(conn.getInputStream()));
                } else {
                    handler.onFailure(status, null, readAll(conn.getErrorStream()), new ResponseException(status + " " + conn.getResponseMessage()));
                }
            } catch (IOException e) {
                // No status was read, so the status is 0 and there is no body. The cast picks the
                // byte[] overload, because a bare null would match both it and the String
                // overload.
                handler.onFailure(0, null, (byte[]) null, e);
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body; that null is passed on as
        // the body.
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
