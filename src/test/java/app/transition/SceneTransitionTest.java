/*
 * Robolectric tests of the scene-transition mask that SpellMergeHandle shows over the Unity
 * player. Each test launches UnityPlayerActivity through Host and reads state from the
 * VideoPlayerManager singleton. showMask and removeMask drive the mask in and out, checking the
 * dialog and the manager's fields at each step. playVideo first puts up a lesson video where a
 * test needs one. The tests cover portrait and landscape masks, a mask built directly, and a pause
 * while the mask is up.
 */
package app.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.ScaleAnimation;

import com.tellalia.app.chinese.Host;
import com.tellalia.app.chinese.UnityPlayerActivity;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.unity3d.player.UnityPlayer;

import app.config.VideoPlayerManager;
import app.drawable.LoadingDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SceneTransitionTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    private VideoPlayerManager manager;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        controller = Host.launch();
        activity = controller.get();
        manager = VideoPlayerManager.getInstance();
    }

    /**
     * Mode "0" gives a portrait mask and "1" a landscape one, as the tests check through
     * dialog.landscape.
     */
    private SceneTransitionDialog showMask(String mode) {
        SpellMergeHandle.showMaskView(mode);
        Host.idle();
        SceneTransitionDialog dialog = manager.maskDialog;
        assertTrue(dialog.isShowing());
        Host.visible(dialog.getWindow());
        return dialog;
    }

    /**
     * The loading star shrinks and the rows slide out before the dialog goes. Robolectric's clock
     * plays the whole exit within one short idleFor here, so the removal is first run as a single
     * task to see the exit start.
     */
    private void removeMask(SceneTransitionDialog dialog) {
        SpellMergeHandle.setCurrentScene("writescene_1");
        SpellMergeHandle.removeMaskView();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.loadingImage.getAnimation() instanceof ScaleAnimation);

        // 1500 ms of clock covers the whole exit; after it the manager has dropped its dialog and
        // cleared the lesson id.
        Host.idleFor(1500);
        assertFalse(dialog.isShowing());
        assertNull(manager.maskDialog);
        assertEquals("", manager.getLessonId());
    }

    /** A lesson video is up before the mask, as in the app's flow; removeMask flag as given. */
    private void playVideo(String removeMaskFlag) throws Exception {
        File video = new File(activity.getFilesDir(), "a.mp4");
        Files.write(video.toPath(), new byte[]{0});
        // ShadowMediaPlayer needs MediaInfo for a data source: this one lasts 60000 ms with no
        // preparation delay. The one-byte file only has to exist.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new MediaInfo(60000, 0));
        SpellMergeHandle.showVieoWithProgressCmd(video.getPath(), "0", "1", "0", "0", removeMaskFlag);
        Host.idle();
        // The player view is the only child added to the Unity view.
        assertEquals(1, activity.unityPlayer.getChildCount());
    }

    @Test
    public void portraitMaskLoadsThenTellsUnityAndLeavesWithAnimation() throws Exception {
        playVideo("1");
        SceneTransitionDialog dialog = showMask("0");
        assertFalse(dialog.landscape);

        assertEquals("GameManagerSpell.FinishShowTransitionCallback()", Host.awaitMessage("GameManagerSpell."));
        assertTrue(dialog.loadingImage.getDrawable() instanceof LoadingDrawable);

        removeMask(dialog);
    }

    @Test
    public void landscapeMaskRemovesThePreviousVideo() throws Exception {
        playVideo("0");
        SceneTransitionDialog dialog = showMask("1");
        assertTrue(dialog.landscape);
        // Polls for at most 100 rounds, each 50 ms of clock plus 20 ms of real time (about 5 s of
        // clock), until the manager has dropped the earlier player view.
        for (int i = 0; i < 100 && manager.playerView != null; i++) {
            Host.idleFor(50);
            Thread.sleep(20);
        }

        assertEquals(0, activity.unityPlayer.getChildCount());
        // No Unity message has been queued by this point.
        assertTrue(UnityPlayer.messages.isEmpty());
        removeMask(dialog);
    }

    @Test
    public void fadeWithoutLoadingEndsInRemoveVideo() throws Exception {
        // maskRemoved is set before the dialog is built, and the dialog is shown directly instead
        // of through SpellMergeHandle.
        manager.maskRemoved = true;
        SceneTransitionDialog dialog = new SceneTransitionDialog(activity, "2", false);
        dialog.show();

        assertEquals("GameManagerSpell.FinishShowTransitionCallback()", Host.awaitMessage("GameManagerSpell."));
        dialog.dismissWithAnimation();
        // dismissWithAnimation closes this dialog at once, without advancing the clock.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseAndResumeWithMaskUpReturnsToMain() {
        SceneTransitionDialog dialog = showMask("0");

        // A pause and resume while the mask is up must close it, send only returnMainCallBack to
        // Unity and clear the manager's dialog.
        controller.pause().resume();

        assertFalse(dialog.isShowing());
        assertEquals("[GameManagerSpell.returnMainCallBack()]", UnityPlayer.messages.toString());
        assertNull(manager.maskDialog);
    }
}
