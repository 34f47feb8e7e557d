/*
 * Stand-in for the Umeng share SDK's share request (com.umeng.socialize.ShareAction), which is not
 * served. It takes the platform, the image and the listener, and answers through the listener: an
 * error when the image file does not exist, else success.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.FileNotFoundException;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        if (image == null || !image.file.isFile()) {
            listener.onError(platform, new FileNotFoundException(image == null ? "no image" : image.file.getPath()));
        } else {
            listener.onResult(platform);
        }
    }
}
