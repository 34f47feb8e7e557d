/*
 * Plays one video full screen and reports how playback ended by broadcasting an intent with action
 * "command.playvideo" and a command string taken from commands. onCreate picks a layout, wires the
 * return, skip and play controls and the touch listener, and reads buffer and timeout settings
 * from the "SETTINGS" preferences. It then prepares the path from VideoPlayerManager
 * asynchronously, and playback and the progress loop begin in the prepared callback. A Handler
 * carries three message codes: 0 refreshes progress every second, 1 hides the controls three
 * seconds after they were shown or touched, and RESULT_SKIP ends playback once. Completion, the
 * return button and player errors go through endPlayback, which releases the player before
 * broadcasting; the static skipButton lets showSkipButton reveal the skip control from outside the
 * instance.
 */
package com.tellalia.brivilin.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.ksyun.media.player.misc.KSYTrackInfo;
import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.merge.SpellLog;
import com.tellalia.brivilin.onekeylogin.AppUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.config.VideoPlayerManager;

import app.ui.FormatUtils;

public class H256PlayerActivityBegin extends Activity implements View.OnClickListener {
    private static final String TAG = "H256PlayerActivityBegin";
    /**
     * Result codes double as indexes into commands: endPlayback and the skip message pick the
     * broadcast string with them, so RESULT_SKIP selects "begin_skip".
     */
    public static final int  RESULT_COMPLETE   = 0;
    public static final int  RESULT_RETURN     = 1;
    public static final int  RESULT_SKIP       = 2;
    public static final int  RESULT_ERROR      = 3;

    /**
     * Commands broadcast for RESULT_COMPLETE, RESULT_RETURN, RESULT_SKIP and RESULT_ERROR. A player
     * error ends the opening video like its return button; the lesson players name their own.
     */
    protected String[] commands = {"begin_complete", "begin_return", "begin_skip", "begin_return"};

    /**
     * Set to null once released by endPlayback, the skip message or onDestroy; the lifecycle
     * methods and several callbacks check for null before using it.
     */
    public KSYTextureView videoView = null;
    /**
     * True once the current touch has panned the video or used a second finger; ACTION_UP toggles
     * the controls only while it stays false.
     */
    private boolean gestureActive;
    /**
     * Chooses the layouts with a progress panel; when false, initSeekBar binds no seek bar, time
     * text or progress panel.
     */
    public boolean addLayout = true;

    private Context activity;
    private Context appContext;
    private SharedPreferences prefs;
    private String debugInfo;

    private String videoUrl;
    private String decodeChoice;
    private int bufferTime;
    private int bufferSize;
    private int prepareTimeout;
    private int readTimeout;
    /**
     * Filled from the "HWCodec" intent extra, which defaults to true; it is one of the conditions
     * for switching the decoder to automatic mode.
     */
    public boolean hwCodec = false;

    private TextView timeText;
    private RelativeLayout progressPanel;
    private SeekBar seekBar;
    private RelativeLayout controlPanel;
    private RelativeLayout topPanel;
    private RelativeLayout slicePanel;
    private TextView loadingText;
    private ImageView playButton;
    /**
     * Static so showSkipButton can reach it without an instance; onDestroy clears it.
     */
    public static ImageButton skipButton;
    private Timer progressTimer = null;
    private TimerTask progressTask = null;
    /**
     * Created in onCreate after the skip listeners are attached; those listeners only fire after
     * onCreate returns, so the handler exists by then.
     */
    private Handler handler;

    private boolean paused = false;
    /**
     * Starts true so the panel shows first; toggleControls flips it and handler message 1 forces
     * it false.
     */
    private boolean controlsVisible = true;
    private boolean reserved7 = false;
    /**
     * Last position in milliseconds the user dragged the seek bar to; it is applied only when the
     * drag ends.
     */
    private int seekPosition = 0;
    private long seekStamp = 0;
    /**
     * Wall-clock time of the last pause, reset to 0 on resume.
     */
    private long pauseTime = 0;
    /**
     * Running sum of pause lengths in milliseconds, added on each resume.
     */
    private long playedDuration = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Midpoint and span of a two-finger touch, recorded when the second finger lands.
     */
    private float centerX;
    private float centerY;
    /**
     * A value of -1 in both coordinates means no single-finger start point is set, and the next
     * move event takes its own position as the start.
     */
    private float touchStartX = -1;
    private float touchStartY = -1;
    private float deltaX;
    private float deltaY;
    private double pinchDistance;

    /**
     * Guards the skip message so repeated taps release the player and broadcast only once.
     */
    public boolean skipped = false;
    private long reserved;
    private String reserved2;
    private int reserved3;
    private int reserved6;
    private int reserved8 = 0;
    private int reserved9 = 0;
    private float reserved5;
    private float reserved4;
    private KSYQosInfo qosInfo;

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Order matters here: the window feature and flags are set before setContentView, views are
     * looked up only after it, and listeners and settings reach the player before setDataSource
     * and prepareAsync.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > 18) {
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.systemUiVisibility = uiOptions;
            window.setAttributes(layoutParams);
        }
        activity = this;
        appContext = activity.getApplicationContext();
        // 硬件解码开关
        Intent intent = getIntent();
        hwCodec = intent.getBooleanExtra("HWCodec", true);

        int screenWidth = AppUtils.getScreenWidth(this);
        int screenHeight = AppUtils.getScreenHeight(this);
        // The aspect ratios are compared as exact floats: 1920 by 1080 gives the same float as
        // 16/9 and counts, while 2340 by 1080 does not.
        boolean pad = screenWidth / (float) screenHeight == 16 / (float) 9;
        int layout = R.layout.activitynoprogressh265;

        // With the debug flag set, a 16:9 screen gets the same layouts as the non-debug case and
        // any other ratio gets the _pad variants; without the flag the ratio is ignored, and in
        // each branch addLayout picks the variant with a progress panel.
        if (VideoPlayerManager.debugFlag && pad) {
            if (!addLayout)
                layout = R.layout.activitynoprogressh265;
            else
                layout = R.layout.activitynoprogressh265_add;
        } else if (VideoPlayerManager.debugFlag) {
            if (addLayout)
                layout = R.layout.activitynoprogressh265_add_pad;
            else
                layout = R.layout.activitynoprogressh265_pad;
        } else {
            if (!addLayout)
                layout = R.layout.activitynoprogressh265;
            else
                layout = R.layout.activitynoprogressh265_add;
        }
        // setContentView must run before initSeekBar and the findViewById calls below, which look
        // up views in this layout.
        setContentView(layout);

        // 初始化状态栏
        initSeekBar();

        controlPanel = findViewById(R.id.player_panel);
        controlPanel.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        playButton = findViewById(R.id.player_start);
        // The play button starts hidden; its click listener still toggles pause if it is made
        // visible.
        playButton.setVisibility(View.INVISIBLE);

        // ui
        slicePanel = findViewById(R.id.slice_pannel);
        ImageView mButtonReturn = findViewById(R.id.video_return);
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endPlayback(RESULT_RETURN);
            }
        });
        skipButton = findViewById(R.id.player_skip);
        final RelativeLayout skipLayout = findViewById(R.id.player_skip_layout);
        // On devices whose brand string contains the value checked here, the button itself is made
        // unclickable and its enclosing layout takes touches after a one-second delay; on other
        // devices a plain click listener on the button sends the skip message.
        if(Build.BRAND.toLowerCase().contains("xiaomi")) {
            skipButton.setClickable(false);
            skipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipLayout.setClickable(true);
                    skipLayout.setFocusable(true);
                    skipLayout.setFocusableInTouchMode(true);
                    skipLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_UP sends the skip message; returning false lets the
                            // clickable layout's own touch handling run, which keeps the later
                            // events of the gesture coming so ACTION_UP reaches this listener.
                            int eventType = event.getActionMasked();
                            switch (eventType) {
                                case MotionEvent.ACTION_UP:
                                    if (v.getId() == R.id.player_skip_layout) {
                                        SpellLog.e(TAG, R.id.player_skip_layout + " mButtonSkip onTouch " + v.getId());
                                        handler.sendEmptyMessage(RESULT_SKIP);
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                }
            }, 1000);
        } else {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(RESULT_SKIP);
                }
            });
        }

        // With the opening flag on, the return button is hidden and the skip control is the way
        // out; otherwise the return button shows, the skip area is hidden and controlsVisible is
        // cleared.
        if(VideoPlayerManager.openingEnabled)
            mButtonReturn.setVisibility(View.INVISIBLE);
        else {
            controlsVisible = false;
            mButtonReturn.setVisibility(View.VISIBLE);
            skipLayout.setVisibility(View.INVISIBLE);
        }
        loadingText = findViewById(R.id.loading_text);
        topPanel = findViewById(R.id.player_top_panel);

        playButton.setOnClickListener(playClickListener);
        videoView = findViewById(R.id.texture_view);
        videoView.setOnTouchListener(touchListener);
        videoView.setKeepScreenOn(true);
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    // Code 0 is posted by updateProgress one second ahead, so each call keeps the
                    // refresh going until updateProgress returns -1 after the player is released.
                    case 0:
                        updateProgress(0);
                        return;
                    // Code 1 is the delayed auto-hide posted by toggleControls, the seek bar and
                    // the play button; it hides all three panels at once.
                    case 1:
                        controlsVisible = false;
                        controlPanel.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
                        topPanel.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
                        progressPanel.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
                        break;
                    // A second skip message returns at once; the first releases the player and
                    // then broadcasts the skip command through the application context, without
                    // finishing the activity here.
                    case RESULT_SKIP:
                        if(skipped)
                            return;
                        skipped = true;
                        if(videoView != null){
                            videoView.release();
                            videoView = null;
                        }
                        Intent intent = new Intent();
                        intent.setAction("command.playvideo");
                        intent.putExtra("command", commands[RESULT_SKIP]);
                        getApplicationContext().sendBroadcast(intent);
                }
            }
        };
        videoUrl = VideoPlayerManager.getCurrentVideoPath();
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnMessageListener(messageListener);
        videoView.setOnTimedTextListener(timedTextListener);
        videoView.setScreenOnWhilePlaying(true);
        prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // Defaults apply when a key is missing: buffer time 2, buffer size 15, prepare timeout 5
        // and read timeout 30. A zero or negative stored value leaves the player's own setting in
        // place.
        decodeChoice = prefs.getString("choose_decode", "undefind");
        bufferTime = prefs.getInt("buffertime", 2);
        bufferSize = prefs.getInt("buffersize", 15);
        prepareTimeout = prefs.getInt("preparetimeout", 5);
        readTimeout = prefs.getInt("readtimeout", 30);
        if (bufferTime > 0) {
            videoView.setBufferTimeMax(bufferTime);
            SpellLog.e(TAG, "palyer buffertime :" + bufferTime);
        }
        if (bufferSize > 0) {
            videoView.setBufferSize(bufferSize);
            SpellLog.e(TAG, "palyer buffersize :" + bufferSize);
        }
        // Both timeouts must be positive because they are set in one call.
        if (prepareTimeout > 0 && readTimeout > 0) {
            videoView.setTimeout(prepareTimeout, readTimeout);
            SpellLog.e(TAG, "prepareTimeout :" + prepareTimeout);
            SpellLog.e(TAG, "readTimeout :" + readTimeout);
        }
        // Automatic decode mode is chosen only when the intent allows hardware decoding, the
        // whitelist reports status 12 and it supports H.264 or H.265; otherwise the player keeps
        // its default decode mode.
        if (hwCodec && KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12
                && (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()
                || KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265())) {
            videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        }

        try {
            videoView.setDataSource(videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preparation is asynchronous; preparedListener starts playback when it completes.
        videoView.prepareAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpellLog.e(TAG, "video onDestroy");
        // Releases the player if no earlier path has; clearing the static skipButton stops
        // showSkipButton from touching this activity's view after destruction.
        if(videoView != null)
            videoView.release();
        videoView = null;
        skipButton = null;
        videoUrl = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        SpellLog.e(TAG, "video pause");
        // runInBackground(true) pairs with runInForeground in onResume; the null check covers a
        // player already released by skip, return, completion or error.
        if (videoView != null) {
            videoView.pause();
            videoView.runInBackground(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SpellLog.e(TAG, "video onResume");
        if (videoView != null) {
            videoView.runInForeground();
            videoView.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁止返回键返回
            return false;
        }
        // Keys other than back, such as volume, keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initialize seekbar and bind its listener
     */
    private void initSeekBar() {
        // Without the progress layout, the seek bar, time text and progress panel fields stay
        // null.
        if(addLayout) {
            timeText = findViewById(R.id.player_time);
            progressPanel = findViewById(R.id.player_panel_progress);
            seekBar = findViewById(R.id.player_seekbar);
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            seekBar.setEnabled(true);
            seekBar.bringToFront();
        }
    }

    /**
     * update the video progress info on progressPanel
     *
     * @param mSecond milisecond the play from
     * @return current milliseconds
     */
    public int updateProgress(int mSecond) {
        // A null player returns -1 without posting code 0, which ends the once-a-second refresh
        // chain.
        if (videoView == null)
            return -1;

        long second;
        // Only a positive argument overrides the player position: updateProgress(45000) shows
        // 45000 ms, while updateProgress(0) reads the current position.
        if (0 < mSecond) {
            second = mSecond;
        } else {
            second = videoView.getCurrentPosition();
        }
        long totalMSecond = videoView.getDuration();
        // The seek bar works in milliseconds, and its maximum is reset to the duration on every
        // refresh.
        seekBar.setMax((int) totalMSecond);
        seekBar.setProgress((int) second);
        if (0 <= second) {
            String ss = FormatUtils.formatTime(second);
            timeText.setText(ss);
        }
        // Posting code 0 one second ahead makes the handler call updateProgress(0) again.
        Message msg = new Message();
        msg.what = 0;
        if (handler != null)
            handler.sendMessageDelayed(msg, 1000);
        return (int) second;
    }

    /**
     * toggle the visibility of controlPanel
     *
     * @param view
     * @param event
     */
    private void toggleControls(View view, MotionEvent event) {
        // Showing the controls schedules code 1 to hide them after three seconds; the progress
        // panel is shown only when the opening flag is off.
        controlsVisible = !controlsVisible;
        if (controlsVisible) {
            controlPanel.setVisibility(View.VISIBLE);
            topPanel.setVisibility(View.VISIBLE);
            if(!VideoPlayerManager.openingEnabled)
                progressPanel.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 3000);
        } else {
            controlPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.INVISIBLE);
            progressPanel.setVisibility(View.GONE);
            // Hiding by tap cancels the pending auto-hide, so an old timer cannot hide controls
            // shown by a later tap too early.
            if (handler != null && handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
        }
    }

    /*
     * listener of video prepared event, starts playback and progress updates.
     */
    @SuppressWarnings("deprecation")
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        // Records the video size that videoSizeListener later compares against, sets scaling mode
        // 1, starts playback and the progress loop, notes the start time in seekStamp and hides
        // the loading text.
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d("VideoPlayer", "OnPrepared");
            //设置当前展示视频的实际宽高
            setVideoWidth(videoView.getVideoWidth());
            setVideoHeight(videoView.getVideoHeight());
            videoView.setVideoScalingMode(1);
            videoView.start();

            updateProgress(0);
            KSYMediaMeta ksyMediaMeta = KSYMediaMeta.parse(videoView.getMediaMeta());
            if (ksyMediaMeta != null) {
                int connectTime = ksyMediaMeta.getConnectTime();
                int analyzeDnsTime = ksyMediaMeta.getAnalyzeDnsTime();
            }
            KSYTrackInfo[] trackInfo = videoView.getTrackInfo();
            for (int i = 0; i < trackInfo.length; i++) {
                int type = trackInfo[i].getTrackType();
            }
            setSeekStamp(System.currentTimeMillis());
            // The "choose_debug" preference is read with a fixed fallback string when the key is
            // absent.
            setDebugInfo(getPrefs().getString("choose_debug", "信息为空"));
            SpellLog.e("VideoPlayer", "关闭");
            getLoadingText().setVisibility(View.GONE);
        }
    };
    /**
     * listener of seekbar progress change
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Only user drags are recorded; the setProgress calls from updateProgress also arrive
        // here, with fromUser false, and are ignored.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seekPosition = progress;
                //重置隐藏progessbar定时器
                handler.removeMessages(1);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 3000);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // The seek is applied once, when the drag ends. If the user dropped the thumb at 0,
        // updateProgress(0) falls back to the current player position rather than 0.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoView.seekTo(seekPosition);
            updateProgress(seekPosition);
        }
    };
    /**
     * listener of screen touch
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //获得多点触摸事件
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //关闭手势
                    gestureActive = false;
                    break;
                // Lifting one of two fingers clears the start point, so the remaining finger's
                // next move starts fresh instead of jumping from an old position.
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() == 2) {
                        touchStartX = -1;
                        touchStartY = -1;
                    }
                    break;
                // A second finger marks the touch as a gesture so lifting does not toggle the
                // controls.
                case MotionEvent.ACTION_POINTER_DOWN:
                    //开启手势
                    gestureActive = true;
                    if(event.getPointerCount() == 2) {
                        //手指之间的距离长度
                        pinchDistance = pinchSpan(event);
                        //中点x
                        centerX = centerX(event);
                        //中点y
                        centerY = centerY(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    // Panning uses the offset since the previous move event, not since the touch
                    // began. Example: start at (100, 200), move to (103, 204): deltas 3 and 4 stay
                    // within 5, so nothing moves, yet the start still advances, so drags under 5
                    // pixels per event never pan.
                    if(event.getPointerCount() == 1) {
                        //当前坐标x 和 y
                        float currentX = event.getX();
                        float currentY = event.getY();
                        //如果开始触摸点尚未设置
                        if(touchStartX == -1 && touchStartY == -1){
                            //开始触摸点x
                            touchStartX = currentX ;
                            //开始触摸点y
                            touchStartY = currentY ;
                        }
                        //移动的x坐标
                        deltaX = currentX -touchStartX;//当前x - 刚开始触屏的x
                        //移动的y坐标
                        deltaY = currentY -touchStartY;
                        //判断移动的距离是否大于5
                        if(Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5){
                            if(videoView != null)
                                videoView.moveVideo(deltaX, deltaY);
                            gestureActive = true;
                        }
                        //开始触摸点x
                        touchStartX = currentX ;
                        //开始触摸点y
                        touchStartY = currentY ;
                    }
                    break;
                case MotionEvent.ACTION_UP://触摸结束
                    //触摸结束后开始点变为-1
                    touchStartX = -1 ;
                    touchStartY = -1 ;
                    if(!gestureActive)
                        //点击开启或关闭状态栏
                        toggleControls(v, event);
                    break;
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of each gesture coming
            // to this listener.
            return true;//消费了事件
        }
    };

    /**
     * listener of play button click
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips paused and restarts the three-second auto-hide.
            paused = !paused;
            //重置隐藏progessbar定时器
            handler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 3000);

            if (paused) {
                playButton.setBackgroundResource(R.mipmap.video_pause);
                videoView.pause();
                pauseTime = System.currentTimeMillis();
            } else {
                playButton.setBackgroundResource(R.mipmap.video_play);
                videoView.start();
                // The pause length is added: paused at 10000 ms and resumed at 13500 ms adds 3500.
                playedDuration += System.currentTimeMillis() - pauseTime;
                pauseTime = 0;
            }
        }
    };

    /**
     * listener of video buffering info
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // With the opening flag off, the buffered share is shown as secondary progress: a
            // duration of 120000 ms at 25 percent gives 30000. Multiplying in long before dividing
            // keeps the precision.
            if (videoView != null) {
                if(!VideoPlayerManager.openingEnabled){
                    long duration = videoView.getDuration();
                    long newposition = (duration * percent) / 100;
                    seekBar.setSecondaryProgress((int) newposition);
                }
            }
        }
    };

    /**
     * local video size change event listener
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Acts only after onPrepared has stored a size, and only when the new size differs; it
            // then records the size reported by the player and switches to scaling mode 2.
            if (getVideoWidth() > 0 && getVideoHeight() > 0) {
                if (width != getVideoWidth() || height != getVideoHeight()) {
                    setVideoWidth(mp.getVideoWidth());
                    setVideoHeight(mp.getVideoHeight());
                    if (videoView != null)
                        videoView.setVideoScalingMode(2);
                }
            }

        }
    };

    /**
     * play complete event listener
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        // Completion releases the player and broadcasts commands[RESULT_COMPLETE] through
        // endPlayback.
        @Override
        public void onCompletion(IMediaPlayer mp) {
            endPlayback(RESULT_COMPLETE);
        }
    };

    /**
     * seek to position event listener
     */
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            SpellLog.e(TAG, "onSeekComplete...............");
        }
    };

    /**
     * video playback error event listener
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        // Logs the player's what and extra codes before ending playback.
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            SpellLog.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            // A player error ends playback with the error command.
            endPlayback(RESULT_ERROR);
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Only logs: buffering start (701), buffering end (702), video and audio rendering
            // start and reload are named, and every path returns false.
            String title = "";
            switch (what) {
                case 701:
                    SpellLog.e(TAG, "MEDIA_INFO_BUFFERING_START");
                    title = "Buffering Start.";
                    break;
                case 702:
                    SpellLog.e(TAG, "MEDIA_INFO_BUFFERING_END");
                    title = "Buffering End.";
                    break;
                case 3:
                    title = "MEDIA_INFO_VIDEO_RENDERING_START";
                    break;
                case 10002:
                    title = "MEDIA_INFO_AUDIO_RENDERING_START";
                    break;
                case 50001:
                    SpellLog.e(TAG, "MEDIA_INFO_RELOADED");
                    SpellLog.e(TAG, "Succeed to reload video.");
                    return false;
                default:
                    return false;
            }
            SpellLog.e(TAG, title);
            return false;
        }
    };

    private IMediaPlayer.OnMessageListener messageListener = new IMediaPlayer.OnMessageListener() {
        @Override
        public void onMessage(IMediaPlayer iMediaPlayer, Bundle bundle) {

        }
    };

    /**
     * 字幕处理
     */
    private IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer iMediaPlayer, String subtitle) {

        }
    };

    /**
     * distance between the first two pointers
     *
     * @param event
     * @return pinch distance
     */
    private double pinchSpan(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, so (0, 0) and (30, 40) give 50; it needs
        // two pointers, which the caller checks.
        float x = Math.abs( event.getX(0) - event.getX(1) );
        float y = Math.abs( event.getY(0) - event.getY(1) );
        return Math.sqrt( x * x + y * y );
    }

    /**
     * @param event
     * @return pinch x-location
     */
    private float centerX(MotionEvent event) {
        // Midpoint x of the first two pointers: 100 and 300 give 200.
        return (event.getX(0) + event.getX(1)) / 2;
    }

    /**
     * @param event
     * @return pinch y-location
     */
    private float centerY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    /**
     * return current video width
     *
     * @return
     */
    private int getVideoWidth() {
        return videoWidth;
    }

    /**
     * current video width
     *
     * @param videoWidth
     */
    private int setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
        return videoWidth;
    }

    /**
     * return current video height
     *
     * @return
     */
    private int getVideoHeight() {
        return videoHeight;
    }

    /**
     * current video height
     *
     * @param videoHeight
     */
    private int setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
        return videoHeight;
    }

    /**
     * convert dp to pixel
     *
     * @param context
     * @param value
     * @return
     */
    private int dpToPx(Context context, float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 7 dp at
        // density 1.5 is 10.5, which becomes 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    private String setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
        return debugInfo;
    }

    private long setSeekStamp(long seekStamp) {
        this.seekStamp = seekStamp;
        return seekStamp;
    }

    private TextView getLoadingText() {
        return loadingText;
    }

    private void endPlayback(int type) {
        // Releasing first makes the progress loop stop at its next refresh; if the player was
        // already released, only the broadcast remains.
        if(videoView != null){
            videoView.release();
            videoView = null;
        }
        // Return and error share one branch that uses commands[type], so an error sends
        // commands[RESULT_ERROR]. RESULT_SKIP and any other value send nothing here, since
        // skipping goes through the handler.
        switch (type) {
            case RESULT_RETURN:
            case RESULT_ERROR:
                Intent returnI = new Intent();
                returnI.setAction("command.playvideo");
                returnI.putExtra("command", commands[type]);
                sendBroadcast(returnI);
                break;
            case RESULT_COMPLETE:
                Intent compl = new Intent();
                compl.setAction("command.playvideo");
                compl.putExtra("command", commands[RESULT_COMPLETE]);
                sendBroadcast(compl);
                break;
            default:
                break;
        }
    }

    /**
     * Reveals the skip control of the live activity; before onCreate or after onDestroy the field
     * is null and the call does nothing.
     */
    public static void showSkipButton(){
        if(skipButton != null)
            skipButton.setVisibility(View.VISIBLE);
    }
}
