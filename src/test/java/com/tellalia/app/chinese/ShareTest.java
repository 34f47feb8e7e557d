/*
 * Tests image sharing: setUp launches the activity and writes a three-byte share.png into its
 * files dir, whose path the share entry points receive. The tests check the ShareCanvas success or
 * fail callbacks sent to Unity, and the share type ShareDialog reports for each button.
 */
package com.tellalia.app.chinese;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.tellalia.app.chinese.view.dialog.ShareDialog;
import com.tellalia.brivilin.R;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private UnityPlayerActivity activity;
    private String image;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        activity = Host.start();
        File file = new File(activity.getFilesDir(), "share.png");
        // Only the file's existence matters here; a path that does not exist takes the fail branch
        // tested below.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        image = file.getPath();
    }

    @Test
    public void wechatCircleAndQqSharesSucceedOncePerShare() {
        SpellMergeHandle.ShowShareWxCircle(image);
        // The expected list has exactly two success callbacks, so this extra onShareResult(false)
        // between the two shares adds no fail message.
        SpellMergeHandle.onShareResult("late", false);
        SpellMergeHandle.shareImageToQQ(image);

        assertEquals("[ShareCanvas.ShareSucessCallBack(分享成功), ShareCanvas.ShareSucessCallBack(分享成功)]",
                UnityPlayer.messages.toString());
    }

    @Test
    public void missingImageFails() {
        // Appending ".gone" names a file that was never written, which gives ShareFailCallBack.
        SpellMergeHandle.ShowShareWxFriend(image + ".gone");

        assertEquals("[ShareCanvas.ShareFailCallBack(分享失败)]", UnityPlayer.messages.toString());
    }

    @Test
    public void shareDialogReportsTheClickedShareType() {
        List<Integer> types = new ArrayList<>();
        ShareDialog dialog = new ShareDialog(activity, R.style.dialog, (Dialog d, int shareType) -> types.add(shareType));
        dialog.show();

        // The buttons are clicked in this order and map to types 1, 2, 3 and 0; idling after each
        // click lets work posted to the main looper run first.
        for (int id : new int[]{R.id.tv_share_wc, R.id.tv_share_wcs, R.id.tv_share_qq, R.id.img_finish}) {
            dialog.findViewById(id).performClick();
            Host.idle();
        }

        assertEquals("[1, 2, 3, 0]", types.toString());
    }
}
