package com.tellalia.app.chinese;

import android.app.Activity;

import com.tellalia.brivilin.merge.ISpellUnity;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Shares the image of VideoPlayerManager.shareContent through Umeng share: "weChatShare" to the
 * moments circle when params[5] is "1", else to a friend, and "qqShare" to QQ. params[1] is the
 * image path. The result goes back to Unity through SpellMergeHandle.onShareResult.
 */
public class DefaultSpellUnity implements ISpellUnity, UMShareListener {

    private final Activity activity;

    public DefaultSpellUnity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void call(String method, String[] params) {
        SHARE_MEDIA platform;
        if ("weChatShare".equals(method)) {
            platform = "1".equals(params[5]) ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        } else if ("qqShare".equals(method)) {
            platform = SHARE_MEDIA.QQ;
        } else {
            return;
        }
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(new UMImage(activity, new File(params[1])))
                .setCallback(this)
                .share();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        SpellMergeHandle.onShareResult("分享成功", true);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable error) {
        SpellMergeHandle.onShareResult("分享失败", false);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        SpellMergeHandle.onShareResult("分享取消", false);
    }
}
