package com.tellalia.app.chinese;

import android.app.LocalActivityManager;
import android.os.Bundle;

import com.tellalia.brivilin.SpellActivity;
import com.tellalia.brivilin.SpellApplication;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.unity3d.player.UnityPlayer;

/**
 * Launcher activity: shows the Unity player and hands it, the video players' LocalActivityManager
 * and the share bridge to SpellMergeHandle, through which Unity drives the app.
 */
public class UnityPlayerActivity extends SpellActivity {

    private LocalActivityManager localActivityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SpellActivity finished a duplicate launcher start; it keeps nothing to show.
        if (isFinishing()) return;

        unityPlayer = new UnityPlayer(this);
        setContentView(unityPlayer);
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState);
        SpellMergeHandle.activityInit(this, unityPlayer, localActivityManager, new DefaultSpellUnity(this));
    }

    /**
     * Called by initUmeng once the user agreed to the protocol: asks for the app's permissions
     * through the rationale dialog of SpellActivity.
     */
    @Override
    public void ApplicationAuthority() {
        dateHandler.sendEmptyMessage(112);
    }

    @Override
    public void onResume() {
        super.onResume();
        SpellMergeHandle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SpellMergeHandle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (localActivityManager != null) localActivityManager.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localActivityManager != null) {
            localActivityManager.dispatchDestroy(isFinishing());
            SpellApplication.getInstance().destroy();
        }
    }
}
