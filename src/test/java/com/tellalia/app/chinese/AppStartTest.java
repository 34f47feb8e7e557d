package com.tellalia.app.chinese;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.config.VideoPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void launcherShowsUnityViewAndInitialisesManager() {
        UnityPlayerActivity activity = Host.start();

        assertSame(activity.unityPlayer, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.unityPlayer.isShown());
        Activity managed = VideoPlayerManager.getActivity(VideoPlayerManager.getInstance());
        assertSame(activity, managed);
    }
}
