/*
 * Tests the video player that SpellMergeHandle commands drive, plus lesson asset copying and time
 * formatting. setUp launches the activity, takes the VideoPlayerManager singleton that
 * Host.prepare cleared, and sets the common path to the files dir. video() registers a file with
 * ShadowMediaPlayer so it can play. shown() checks that the player view is unityPlayer's only
 * child, and assertRemovedAfter waits for a Unity callback and then checks that the view and
 * manager.playerView are both gone.
 */
package com.tellalia.brivilin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tellalia.app.chinese.Host;
import com.tellalia.app.chinese.UnityPlayerActivity;
import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.unity3d.player.UnityPlayer;

import app.config.VideoPlayerManager;
import app.ui.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private UnityPlayerActivity activity;
    private VideoPlayerManager manager;
    private File common;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        activity = Host.start();
        // The singleton is fetched after start. Host.prepare has set its static instance to null,
        // so no player state is left from an earlier test.
        manager = VideoPlayerManager.getInstance();
        common = activity.getFilesDir();
        // Short names such as "intro.mp4" are found under this path, for example in
        // PinYin/SingleVideo for the opening video.
        SpellMergeHandle.setCommonPath(common.getPath());
    }

    /** A video file the player's MediaPlayer knows: 2 s long, first frame after 10 ms. */
    private MediaInfo video(String path) throws Exception {
        File file = new File(common, path);
        file.getParentFile().mkdirs();
        // One byte is enough, since playback is driven by the MediaInfo registered for the path
        // and not by the file's content.
        Files.write(file.toPath(), new byte[]{0});
        MediaInfo info = new MediaInfo(2000, 0);
        info.scheduleInfoAtOffset(10, 3, 0);
        // The info is keyed by the full file path, so the player must open exactly this path for
        // it to apply.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        return info;
    }

    private View shown() {
        // The player view is added through the main looper, so it has to idle before the child
        // count is checked.
        Host.idle();
        assertEquals(1, activity.unityPlayer.getChildCount());
        assertSame(manager.playerView, activity.unityPlayer.getChildAt(0));
        return manager.playerView;
    }

    private void assertRemovedAfter(String message) throws Exception {
        assertEquals(message, Host.awaitMessage(message));
        // By the time the callback is seen, the view has been removed from unityPlayer and the
        // manager's reference cleared.
        assertEquals(0, activity.unityPlayer.getChildCount());
        assertNull(manager.playerView);
    }

    @Test
    public void openingVideoPlaysToItsEnd() throws Exception {
        video("PinYin/SingleVideo/intro.mp4");
        SpellMergeHandle.showOpeningVieoCmd("intro.mp4", "1");
        shown();

        // 2500 ms runs past the 2000 ms length, so playback completes and the player finishes.
        Host.idleFor(2500);

        assertRemovedAfter("VideoCanvas.FinishPlayCallback()");
    }

    @Test
    public void openingVideoBackAndSkipButtons() throws Exception {
        video("PinYin/SingleVideo/intro.mp4");
        SpellMergeHandle.showOpeningVieoCmd("intro.mp4", "0");
        shown().findViewById(R.id.video_return).performClick();
        assertRemovedAfter("VideoCanvas.ClickBackCallback()");

        // A second show works after the first player was torn down, and this time the skip button
        // is used.
        SpellMergeHandle.showOpeningVieoCmd("intro.mp4", "1");
        shown().findViewById(R.id.player_skip).performClick();
        assertRemovedAfter("VideoCanvas.SkinCallback()");
    }

    @Test
    public void progressPlayerReportsFirstFrameThenError() throws Exception {
        // The error is scheduled at 500 ms, after the 10 ms first frame, and it ends in
        // FinishPlayCallback, the same as a normal end.
        video("lesson/a.mp4").scheduleErrorAtOffset(500, 1, -1004);
        SpellMergeHandle.showVieoWithProgressCmd(new File(common, "lesson/a.mp4").getPath(), "0", "1", "0", "0", "1");
        View player = shown();
        // The progress player shows its seek bar, while the no-progress player below hides it with
        // GONE.
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_seekbar).getVisibility());

        Host.idleFor(100);
        assertEquals("VideoCanvas.PlayFirstFrameCallback()", Host.awaitMessage("VideoCanvas.PlayFirstFrameCallback"));
        Host.idleFor(600);
        assertRemovedAfter("VideoCanvas.FinishPlayCallback()");
    }

    @Test
    public void progressPlayerReturnButton() throws Exception {
        video("PinYin/LocalLesson1/b.mp4");
        // Only PinYin/LocalLesson1/b.mp4 exists, yet the player shows for "x/b.mp4" with first
        // flag "1", so that name is resolved to the LocalLesson1 file.
        SpellMergeHandle.showVieoWithProgressCmd("x/b.mp4", "1", "1", "0", "0", "1");
        shown().findViewById(R.id.video_return).performClick();

        assertRemovedAfter("VideoCanvas.ClickBackCallback()");
    }

    @Test
    public void noProgressPlayerSkipRevealedByLoadResComplete() throws Exception {
        video("PinYin/LocalLesson1/c.mp4");
        SpellMergeHandle.showVieoNoProgressCmd("c.mp4", "1", "0", "0", "1", "1");
        View player = shown();
        View skip = player.findViewById(R.id.player_skip);
        assertEquals(View.GONE, player.findViewById(R.id.player_seekbar).getVisibility());
        // Skip starts INVISIBLE, so it keeps its space but stays hidden until LoadResComplete
        // reveals it.
        assertEquals(View.INVISIBLE, skip.getVisibility());

        SpellMergeHandle.LoadResComplete();
        Host.idle();
        assertTrue(skip.isShown());

        skip.performClick();
        assertRemovedAfter("VideoCanvas.SkinCallback()");
    }

    @Test
    public void hideCommandFinishesNoProgressPlayer() throws Exception {
        video("PinYin/LocalLesson1/d.mp4");
        // Unlike the previous test, the fourth argument is "1" here, and skip shows at once.
        SpellMergeHandle.showVieoNoProgressCmd("d.mp4", "1", "0", "1", "1", "1");
        assertTrue(shown().findViewById(R.id.player_skip).isShown());

        SpellMergeHandle.hideVieoNoProgressCmd();

        assertRemovedAfter("VideoCanvas.FinishPlayCallback()");
    }

    @Test
    public void missingFileFinishesAtOnce() {
        SpellMergeHandle.showVieoNoProgressCmd(new File(common, "none.mp4").getPath(), "0", "0", "0", "1", "1");

        // The callback is already recorded before the looper idles, and no player view is ever
        // added for the missing file.
        assertEquals("[VideoCanvas.FinishPlayCallback()]", UnityPlayer.messages.toString());
        Host.idle();
        assertEquals(0, activity.unityPlayer.getChildCount());
    }

    @Test
    public void lessonAssetsAreCopiedOnce() throws Exception {
        SpellMergeHandle.CopyLesson1Video();
        File copied = new File(common, "PinYin/LocalLesson1/lesson1.mp4");
        // The copy holds the packaged asset's text, "lesson video\n".
        assertEquals("lesson video\n", new String(Files.readAllBytes(copied.toPath())));

        Files.write(copied.toPath(), "kept".getBytes());
        // A second copy leaves an existing file untouched, so "kept" survives.
        SpellMergeHandle.CopyLesson1Video();
        assertEquals("kept", new String(Files.readAllBytes(copied.toPath())));

        SpellMergeHandle.CopyOpeningVideo();
        assertTrue(new File(common, "PinYin/SingleVideo/intro.mp4").isFile());
        // The opening copy reports success to CanvasSplash with GoNextScene(1), and after both
        // copies GetAssetsWriteScenes returns 2.
        assertEquals("[CanvasSplash.GoNextScene(1)]", UnityPlayer.messages.toString());
        assertEquals(2, activity.GetAssetsWriteScenes());
    }

    @Test
    public void failedOpeningCopySendsZero() throws Exception {
        File notADirectory = new File(common, "file");
        Files.write(notADirectory.toPath(), new byte[]{0});
        // The common path now names a regular file, so nothing can be created beneath it and the
        // copy fails.
        SpellMergeHandle.setCommonPath(notADirectory.getPath());

        SpellMergeHandle.CopyOpeningVideo();

        assertEquals("[CanvasSplash.GoNextScene(0)]", UnityPlayer.messages.toString());
        assertFalse(SpellMergeHandle.checkEnterLessonOne());
    }

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        // Milliseconds are cut down to whole seconds and shown as mm:ss without an hour field:
        // 83000 ms is 83 s, "01:23"; 999 ms gives "00:00"; 3661000 ms is 3661 s, "61:01".
        assertEquals("01:23", FormatUtils.formatTime(83000));
        assertEquals("00:00", FormatUtils.formatTime(999));
        assertEquals("61:01", FormatUtils.formatTime(3661000));
    }
}
