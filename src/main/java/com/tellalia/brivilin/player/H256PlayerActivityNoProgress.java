package com.tellalia.brivilin.player;

import android.os.Bundle;
import android.view.View;

import com.tellalia.brivilin.merge.R;

/**
 * Lesson player without the progress bar (showVieoNoProgressCmd): the seek bar and time are hidden.
 */
public class H256PlayerActivityNoProgress extends H256PlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.player_seekbar).setVisibility(View.GONE);
        findViewById(R.id.player_time).setVisibility(View.GONE);
    }
}
