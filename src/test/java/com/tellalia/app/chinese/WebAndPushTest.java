/*
 * Tests X5WebviewActivity's WebView handling and UmengNotificationService's push handling. Results
 * are read as EventBus sticky events and from Robolectric's NotificationManager shadow. setUp
 * clears all sticky events because the default EventBus is shared, so a bean left by an earlier
 * test cannot pass a later null or value check.
 */
package com.tellalia.app.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellalia.app.chinese.base.UmengNotificationService;
import com.tellalia.app.chinese.bean.ScanPayCallBackBean;
import com.tellalia.app.chinese.bean.WebViewCallBackBean;
import com.tellalia.brivilin.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAndPushTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * A depth-first search returns the first WebView in the tree, or null if there is none,
     * because the view with R.id.a_webview may only contain the WebView.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inviteLinkAndBackButtonPostTheirBeans() {
        Intent intent = new Intent(Host.app(), X5WebviewActivity.class).putExtra("url", "https://example.org/page");
        X5WebviewActivity activity = Robolectric.buildActivity(X5WebviewActivity.class, intent).setup().get();
        WebView web = systemWebView(activity.findViewById(R.id.a_webview));
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
        // The page is loaded from the "url" extra, and mixed content is refused.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // An invite URL without invite_id is still intercepted (true), but it posts no bean.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/invite"));
        assertNull(EventBus.getDefault().getStickyEvent(WebViewCallBackBean.class));
        // With invite_id=42 the sticky bean gets code 1 and content "42".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/invite?invite_id=42"));
        WebViewCallBackBean invite = EventBus.getDefault().getStickyEvent(WebViewCallBackBean.class);
        assertEquals(1, invite.getCode());
        assertEquals("42", invite.getContent());
        // Other query parameters are ignored: for "invite_id=43&from=share" the content is just
        // "43", and it replaces the earlier sticky bean.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/invite?invite_id=43&from=share");
        assertEquals("43", EventBus.getDefault().getStickyEvent(WebViewCallBackBean.class).getContent());

        // The back button posts a new sticky bean with code 0 and empty content.
        activity.findViewById(R.id.img_back).performClick();
        WebViewCallBackBean back = EventBus.getDefault().getStickyEvent(WebViewCallBackBean.class);
        assertEquals(0, back.getCode());
        assertEquals("", back.getContent());
    }

    private static void push(String body) {
        // The message JSON goes in the "body" extra; the service is created and then given a start
        // command with flags 0 and start id 1.
        Intent intent = new Intent(Host.app(), UmengNotificationService.class).putExtra("body", body);
        Robolectric.buildService(UmengNotificationService.class, intent).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationMessageOpensTheUnityActivity() {
        // A "notification" display type produces a notification with the body's title and text.
        push("{\"display_type\":\"notification\",\"msg_id\":\"m1\",\"body\":{\"title\":\"新课程\",\"text\":\"快来学习\",\"ticker\":\"新课\"}}");

        Notification notification = notifications().get(0);
        assertEquals("新课程", shadowOf(notification).getContentTitle());
        assertEquals("快来学习", shadowOf(notification).getContentText());
        // The notification's content intent opens UnityPlayerActivity.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), click.getComponent().getClassName());
    }

    @Test
    public void customMessagePostsItsCustomText() {
        // A "custom" display type posts the unescaped custom string, {"order":7}, as a
        // ScanPayCallBackBean and shows no notification.
        push("{\"display_type\":\"custom\",\"msg_id\":\"m2\",\"body\":{\"custom\":\"{\\\"order\\\":7}\"}}");

        assertEquals("{\"order\":7}", EventBus.getDefault().getStickyEvent(ScanPayCallBackBean.class).getJson());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void malformedMessageIsDropped() {
        // Truncated JSON leads to neither a notification nor a bean, and no exception escapes the
        // service.
        push("{\"display_type\":\"notification\",");

        assertTrue(notifications().isEmpty());
        assertNull(EventBus.getDefault().getStickyEvent(ScanPayCallBackBean.class));
    }
}
