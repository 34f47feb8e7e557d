/*
 * Bridges Unity scripts and the embedded video player activities inside one Unity-hosted Activity.
 * Unity calls the public methods, which resolve a video path into currentVideoPath, store display
 * flags (showProgressBar, skipEnabled, removeViewFlag, maskRemoved) and post a MSG_* code to
 * CommandHandler. CommandHandler starts the player activity through LocalActivityManager, attaches
 * its decor view to UnityPlayer and later removes and destroys it. Player activities report back
 * through "command.playvideo" broadcasts, which CommandReceiver maps to MSG_* codes, and results
 * return to Unity through UnitySendMessage. init must run first and setCommonPath before any path
 * or asset-copy method; asset copies record completion in SharedPreferences so they run once.
 */
package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellalia.app.chinese.util.crashutils.CrashHandler;
import com.tellalia.brivilin.SpellConstants;
import com.tellalia.brivilin.merge.ISpellUnity;
import com.tellalia.brivilin.merge.SpellLog;
import com.tellalia.brivilin.player.H256PlayerActivity;
import com.tellalia.brivilin.player.H256PlayerActivityBegin;
import com.tellalia.brivilin.player.H256PlayerActivityNoProgress;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.service.ChannelStatistics;
import app.transition.SceneTransitionDialog;

/**
 * 面向 Unity 上层业务的播放器与平台能力门面类。
 * <p>
 * 这层门面主要负责：作为 Unity 业务与 Android 视频播放 Activity 之间的桥梁，
 * 统一处理视频播放命令分发、教材资源拷贝、分享能力、广播通信和播放器视图生命周期管理。
 */
public class VideoPlayerManager {
    /** 展示带进度条的播放页。 */
    public static final int MSG_SHOW_PROGRESS_PLAYER = 1;
    /**
     * Each MSG_* value is a message.what that CommandHandler switches on. No case handles 6, so
     * such a message reaches only super.handleMessage.
     */
    public static final int MSG_FINISH_PLAYER = 2;
    public static final int MSG_SHOW_NO_PROGRESS_PLAYER = 3;
    public static final int MSG_CLOSE_PLAYER = 4;
    /** 点击播放器返回按钮回调。 */
    public static final int MSG_CLICK_BACK = 5;
    public static final int MSG_RESERVED_6 = 6;
    /**
     * Posted by CommandReceiver for commands containing "skip", and also for ones containing
     * "complete" that are not "begin_complete".
     */
    public static final int MSG_SKIP = 7;
    /**
     * The three MSG_BEGIN_* codes come from "begin_skip", "begin_return" and "begin_complete"
     * broadcasts, which tear down the opening player.
     */
    public static final int MSG_BEGIN_SKIP = 8;
    public static final int MSG_BEGIN_RETURN = 9;
    public static final int MSG_BEGIN_COMPLETE = 10;
    /** 展示开场过渡视频层。 */
    public static final int MSG_SHOW_OPENING = 11;
    /**
     * This code and the next are posted by sendPlayNextMessage, chosen by showProgressBar, and
     * only call the matching player class's static showSkipButton.
     */
    public static final int MSG_SHOW_SPLASH_NEXT = 12;
    public static final int MSG_SHOW_NO_PROGRESS_NEXT = 13;
    /** 显示场景切换蒙层对话框。 */
    public static final int MSG_SHOW_DIALOG = 14;
    /** 移除遮罩/过渡层。 */
    public static final int MSG_REMOVE_MASK = 15;
    /**
     * Posted for "removevvideo", "beginplay" and "videoerror" broadcasts respectively; the double
     * "v" in the first must match the sender's text exactly.
     */
    public static final int MSG_REMOVE_VIDEO = 16;
    public static final int MSG_PLAY_FIRST_FRAME = 17;
    public static final int MSG_VIDEO_ERROR = 18;

    /**
     * Each createVideoView* call builds an id from this counter and then increments it, so ids
     * stay unique in the process: first "videoActivity121121", then "videoActivity121122".
     * Teardown destroys a child only if its id contains "videoActivity".
     */
    private static int activityCounter = 121121;
    /**
     * Set by setDebugFlag to true when its text contains "1" anywhere, so "10" also turns it on.
     */
    public static boolean debugFlag = false;
    /**
     * Written by showNoProgressVideo, showVideoWithProgress and showOpeningVideo before they post
     * a show message, and read through getCurrentVideoPath.
     */
    public static String currentVideoPath;
    /**
     * Besides the progress display, this picks which skip-button message sendPlayNextMessage
     * posts.
     */
    public static boolean showProgressBar;
    public static boolean openingEnabled = false;
    public static boolean skipEnabled = false;
    /** 门面对象唯一实例。 */
    private static VideoPlayerManager instance;
    /**
     * Set by init; getPrefInt, putPrefInt, copyAssetFolder and canOpenUri dereference it, so they
     * need init to have run.
     */
    private Activity activity;
    /**
     * Built in init with Handler's no-argument constructor, so it runs on the looper of the thread
     * that called init.
     */
    public Handler handler;
    /**
     * Decor view of the latest player child activity. Every teardown path removes it from
     * UnityPlayer and sets it back to null, and most cases do nothing while it is null.
     */
    public View playerView;
    public Dialog dialog;
    /**
     * Set by showDialog and read by showMaskDialog on the handler thread.
     */
    public String dialogMessage;
    /** 本地视频沙盒根目录。 */
    private String basePath = "";
    public String lessonId;
    /**
     * This field and the next two are written by setPlayFlags; sendSkipState also writes the last
     * two.
     */
    public boolean resumeFlag;
    public boolean skipStateFlag;
    public int skipStateData;
    /**
     * Set true when the first frame plays; MSG_REMOVE_MASK consumes it and then keeps the player
     * view, dismissing only the mask.
     */
    public boolean skipRemoveFlag;
    /**
     * When true, finish, close and skip remove the player view; the show methods set it from a "1"
     * in removeLastViewFlag.
     */
    public boolean removeViewFlag;
    /** 是否需要移除遮罩。 */
    public boolean maskRemoved;
    private UnityPlayer unityPlayer;
    private LocalActivityManager activityManager;
    /**
     * Written by createVideoViewPending and the next field by createVideoViewCurrent; teardown
     * uses activityManager.getCurrentId instead of either.
     */
    private String pendingActivityId;
    private String currentActivityId;
    private View placeholderView;
    /**
     * Non-null while a transition dialog is up; onResume takes a non-null value to mean the app
     * came back while it was shown.
     */
    public SceneTransitionDialog maskDialog;
    public int versionCode;
    /**
     * Filled by readUmengChannel from manifest meta-data; stays empty if the lookup fails.
     */
    private String channelName;
    /**
     * While null, shareContent does nothing and shareInProgress is not set.
     */
    private ISpellUnity spellUnity;
    /** 记录当前次 SyncTrain 聚合命令串。 */
    private StringBuilder commandBuffer;
    /** 命令拼接分隔符。 */
    private String separator;
    /**
     * The tags below drive handleSyncTrainCommand; dispatchCommandKey becomes "dispatch3" through
     * string-plus-int concatenation.
     */
    private String syncTrainTag;
    private String syncTestIndexTag;
    private String dispatchCommand;
    private String dispatchCommandKey;
    private String syncTrainLogPrefix;
    /**
     * Set true in the constructor; addGoldCoin and notifySkipClicked forward to Unity only while
     * it is true.
     */
    private boolean unityCallbacksEnabled;
    /**
     * LinkedHashMap keeps insertion order, which getLastParamValue relies on to find the newest
     * key; putting an existing key again does not move it.
     */
    private Map<String, String> extraParams;
    public boolean isFileExists(String path) {
        try {
            if (path.startsWith("file://")) {
                path = path.substring(7);
                SpellLog.e("fileIsExists", path);
            }
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Private, so getInstance is the only way to create the object. The final folder fields are
     * assigned here even though they are declared further down. playMode starts at 1 until
     * setupPlayer may change it.
     */
    private VideoPlayerManager() {
        lessonFolder = "/LocalLesson1/";
        singleFolder = "/SingleVideo/";
        playMode = 1;
        skipRemoveFlag = false;
        removeViewFlag = false;
        maskRemoved = false;
        activityManager = null;
        pendingActivityId = "";
        currentActivityId = "";
        placeholderView = null;
        maskDialog = null;
        versionCode = 1;
        channelName = "";
        commandBuffer = new StringBuilder();
        separator = ", ";
        syncTrainTag = "SyncTrain";
        syncTestIndexTag = syncTrainTag + " testIndex=";
        dispatchCommand = "dispatch";
        dispatchCommandKey = dispatchCommand + 3;
        syncTrainLogPrefix = "Spell Synchronous Training ";
        unityCallbacksEnabled = true;
        extraParams = new LinkedHashMap<>();
    }
    /**
     * 从持久化播放偏好中读取整型配置值。
     * @param key         偏好键名
     * @param defaultValue 默认值
     * @return 配置值
     */
    private int getPrefInt(String key, int defaultValue) {
        // The file name must match putPrefInt's. Requires init to have set activity first.
        return activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
    /**
     * 读取外层 Activity。
     * @param manager 视频播放器管理器
     * @return 外层 Activity
     */
    public static Activity getActivity(VideoPlayerManager manager) {
        // Returns whatever init stored, so null before init.
        return manager.activity;
    }
    /**
     * 从 AndroidManifest 元数据读取渠道号。
     * @param context 应用上下文
     */
    private void readUmengChannel(Context context) {
        // Without GET_META_DATA metaData is null. A missing key stores the text "null", because
        // String.valueOf(Object) renders null that way.
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        channelName = String.valueOf(bundle.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure channelName keeps the empty value from the constructor.
            e.printStackTrace();
        }
    }
    /**
     * 判断指定包是否存在可启动 Intent。
     * @param context     应用上下文
     * @param packageName 目标包名
     * @return 可启动时返回 true
     */
    private boolean hasLaunchIntent(Context context, String packageName) {
        // Any exception from the lookup counts as not launchable.
        boolean hasIntent = false;
        try {
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                hasIntent = true;
            }
        } catch (Exception e) {
        }
        return hasIntent;
    }
    /**
     * 递归拷贝 APK assets 下的指定目录到沙盒路径。
     * @param assetDir 资源目录
     * @param target   目标目录
     * @param tag      调用来源标签
     * @return 拷贝成功返回 true
     */
    private boolean copyAssetFolder(String assetDir, String target, String tag) {
        // Starts true; each failure clears it, but copying carries on through the remaining
        // entries, and the &= below lets a failure deep in a subtree reach the caller.
        boolean result = true;
        String[] children;
        try {
            children = this.activity.getAssets().list(assetDir);
        } catch (IOException e) {
            // When the asset listing throws, nothing is copied and the method reports success.
            return true;
        }
        File dir = new File(target);
        // A failed mkdirs shows a toast and marks failure but does not stop the loop; each file
        // write then fails with FileNotFoundException.
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this.activity, "文件目录创建失败", Toast.LENGTH_SHORT).show();  // 文件目录创建失败
            result = false;
        }
        // 递归处理 Asset 目录树：不含 "." 的条目视为子目录。
        for (int i = 0; i < children.length; i++) {
            try {
                String name = children[i];
                // An entry without a dot is taken as a folder and copied recursively: child "sub"
                // of "PinYin/res/SingleVideo" recurses with "PinYin/res/SingleVideo/sub" and
                // target + "sub/". The target must end with "/" for this concatenation to produce
                // a path.
                if (!name.contains(".")) {
                    // An empty assetDir means the asset root, where the child is opened by its
                    // bare name without a leading slash.
                    if (assetDir.length() == 0) {
                        result &= copyAssetFolder(name, target + name + "/", tag);
                    } else {
                        result &= copyAssetFolder(assetDir + "/" + name, target + name + "/", tag);
                    }
                } else {
                    File file = new File(dir, name);
                    // An existing copy is deleted first, so each run overwrites it.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Both streams are closed on every path, an exception included.
                    try (InputStream fis = assetDir.length() != 0 ? this.activity.getAssets().open(assetDir + "/" + name) : this.activity.getAssets().open(name);
                         OutputStream fos = new FileOutputStream(file)) {
                        // Copies in 1 KB chunks; read returns -1 at end of stream, and the loop
                        // also stops on 0.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int byteCount = fis.read(buffer);
                            if (byteCount <= 0) {
                                break;
                            }
                            fos.write(buffer, 0, byteCount);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
    /**
     * 将整型配置写入持久化偏好。
     * @param key   偏好键名
     * @param value 配置值
     */
    private void putPrefInt(String key, int value) {
        // Same preference file as getPrefInt. commit writes synchronously, and its boolean result
        // is not checked.
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /** 教材视频本地子目录。 */
    private final String lessonFolder;
    /** 单个视频本地子目录。 */
    private final String singleFolder;
    /** 调试模式或通过 Intent 数据启动时为 0，否则为 1。 */
    private int playMode;
    /**
     * 判断指定应用是否已安装（版本号不低于 46）或可启动。
     * @param context 应用上下文
     * @param pkgName 包名
     * @return 已安装或可启动时返回 true
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        // An uninstalled package throws NameNotFoundException, which is caught here.
        PackageManager pm = context.getPackageManager();
        // An installed package with versionCode under 46 counts as not installed here but can
        // still pass through the launch-intent check below.
        boolean installed = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || packageInfo.versionCode < 46) {
                installed = false;
            } else {
                installed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!installed) {
            // Fallback: any package that has a launch intent counts as installed, whatever its
            // version.
            installed = hasLaunchIntent(context, pkgName);
        }
        Log.d("AppInstall", "兔小贝儿歌" + (installed ? "已安装" : "未安装"));
        return installed;
    }
    /**
     * 上报拼音训练相关事件到渠道统计 SDK。
     * @param action 事件动作
     * @param info   扩展信息
     */
    private void sendSyncTrainEvent(String action, String info) {
        // Tags the event with SpellConstants.ChannelId and ChannelTag, which setSpellConfig sets.
        ChannelStatistics.reportEvent(activity, action, info, SpellConstants.ChannelId, SpellConstants.ChannelTag);
    }
    public static void setDebugFlag(String msg) {
        // Any text containing "1" enables debug output; a null msg throws.
        debugFlag = msg.contains("1");
    }
    /**
     * 判断指定类型视频是否已经拷贝到沙盒且目录非空。
     * @param videoType 视频类型
     * @return 已拷贝时返回 true
     */
    private boolean isVideoCopied(String videoType) {
        // Copied means the preference flag is 1 and the target folder exists with at least one
        // entry. For "lesson" the keys are "lessonVideoCopy" and "lessonVideoVersionCode", the
        // ones copyLessonAssets writes.
        boolean copied = false;
        if (getPrefInt(videoType + "VideoCopy", 0) == 1) {
            copied = true;
        }
        if (copied) {
            getPrefInt(videoType + "VideoVersionCode", 0);
            String folder;
            // Only "lesson" picks the lesson folder; any other type, such as "single", uses the
            // single-video folder.
            if (videoType.equals("lesson")) {
                folder = lessonFolder;
            } else {
                folder = singleFolder;
            }
            File file = new File(basePath + folder);
            // If the flag is set but the folder was emptied or deleted, this returns false, so the
            // caller copies again.
            if (!file.exists() || file.listFiles().length <= 0) {
                copied = false;
            }
        }
        return copied;
    }
    /**
     * 懒加载获取视频播放器门面单例。
     * @return 当前进程内共享的播放器门面实例
     */
    public static VideoPlayerManager getInstance() {
        // The first call creates the object and later calls return the same one.
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }
    public static String getCurrentVideoPath() {
        return currentVideoPath;
    }
    /**
     * 完成播放器初始化、广播注册与 SDK 预热。
     */
    private void setupPlayer() {
        // Set on the host window that the player windows are attached to.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The receiver posts MSG_* codes to handler, which init creates before calling this
        // method.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("command.playvideo");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33 and keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(new CommandReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(new CommandReceiver(), intentFilter);
        }
        // In every package except the main id, 3000 ms later on UnityPlayer's message queue, both
        // SDK flags are turned on and the channel SDK is initialised.
        if (!activity.getPackageName().equals("com.tellalia.brivilin")) {
            this.unityPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerManager.this.setSdkFlags(true, true);
                    VideoPlayerManager.this.initChannelSdk(VideoPlayerManager.this.activity.getApplicationContext(), "3", "YOUR_SECRET_KEY");
                }
            }, 3000L);
        }
        // playMode becomes 0 only in SpellLog debug mode or when the launching intent carries
        // data; otherwise it stays 1.
        if (!SpellLog.isDebugMode && activity.getIntent().getData() == null) {
            return;
        }
        this.playMode = 0;
    }
    public View createVideoViewCurrent(Context context, Intent intent) {
        // Without a LocalActivityManager no child can be started, so callers get null.
        if (this.activityManager == null) {
            return null;
        }
        // Stores the new id in currentActivityId; this is the only difference from
        // createVideoViewPending.
        this.currentActivityId = "videoActivity" + activityCounter++;
        Window window = this.activityManager.startActivity(this.currentActivityId, intent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = null;
        if (window != null) {
            view = window.getDecorView();
        }
        if (view != null) {
            // The decor view is made full size and visible. FOCUS_AFTER_DESCENDANTS lets the view
            // take focus only when none of its children wants it, so the player's own controls get
            // key focus first.
            view.setVisibility(View.VISIBLE);
            view.setFocusableInTouchMode(true);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        return view;
    }
    /**
     * 绑定 Unity 上下文、初始化消息处理并完成播放器环境准备。
     * @param activity            外层 Activity 容器
     * @param unityPlayer         Unity 容器视图
     * @param localActivityManager 视频子 Activity 管理器
     * @return 当前门面实例
     */
    public VideoPlayerManager init(Activity activity, UnityPlayer unityPlayer, LocalActivityManager localActivityManager) {
        // The fields must be set before setupPlayer, which uses activity and unityPlayer, and the
        // handler must exist before the receiver can deliver. The constructor is private and only
        // getInstance calls it, so the returned instance is this object.
        this.activity = activity;
        this.unityPlayer = unityPlayer;
        this.activityManager = localActivityManager;
        this.handler = new CommandHandler();
        readUmengChannel(activity);
        setupPlayer();
        return instance;
    }
    /** 将教材本地视频资源从 APK 拷贝到可写目录。 */
    public void copyLessonAssets() {
        // Skipped when isVideoCopied reports an earlier complete copy. On failure the flags stay
        // unset, so the next call tries again.
        if (!isVideoCopied("lesson")) {
            if (copyAssetFolder("PinYin/res/LevelVideo/Level1", this.basePath + this.lessonFolder, "lesson")) {
                putPrefInt("lessonVideoCopy", 1);
                putPrefInt("lessonVideoVersionCode", 1);
            }
        }
    }
    /**
     * 将遮罩层跳过状态回传给 Unity 侧脚本。
     * @param flag 跳过结果状态
     */
    public void sendSkipState(int flag) {
        // Stores the value locally and sends it to Unity as decimal text: 2 becomes "2".
        this.skipStateFlag = true;
        this.skipStateData = flag;
        UnityPlayer.UnitySendMessage("VideoCanvas", "SetSkipStateData", String.valueOf(flag));
    }
    /**
     * 触发 Android 侧微信或 QQ 分享。
     * @param kind   分享平台类型
     * @param card   分享卡片参数
     * @param config 分享配置参数
     */
    public void shareContent(int kind, String card, String config) {
        // Kind 0 sends six parameters with config at index 5 through "weChatShare"; any other kind
        // sends five through "qqShare" and ignores config. For kind 1: ["2", card, "", "", ""].
        String method;
        boolean isWeChat = kind == 0;
        if (this.spellUnity != null) {
            String[] params = new String[isWeChat ? 6 : 5];
            params[0] = "2";
            params[1] = card;
            params[2] = "";
            params[3] = "";
            params[4] = "";
            if (isWeChat) {
                params[5] = config;
            }
            if (isWeChat) {
                method = "weChatShare";
            } else {
                method = "qqShare";
            }
            // Set before the call so that a result reported during or after it is forwarded once
            // by sendShareResult.
            this.shareInProgress = true;
            this.spellUnity.call(method, params);
        }
    }
    /**
     * 初始化渠道 SDK。
     * @param context   应用上下文
     * @param appId     SDK AppId
     * @param secretKey SDK 密钥
     */
    public void initChannelSdk(Context context, String appId, String secretKey) {
        // Passes the arguments straight to the CrashHandler singleton.
        CrashHandler.getInstance().setChannel(context, appId, secretKey);
    }
    public void setSpellUnity(ISpellUnity unity) {
        spellUnity = unity;
    }
    public void logMessage(String msg) {
        SpellLog.e("log打印", msg);
    }
    public void setVideoInfo(String slicesJson, String levelKey) {
        SpellLog.e("getVideoInfo", slicesJson);
        // Stored only in H256PlayerActivity's static fields; nothing here reads them back.
        H256PlayerActivity.pendingSlicesJson = slicesJson;
        H256PlayerActivity.levelKey = levelKey;
    }
    /**
     * 不带进度条播放指定视频。
     * @param videoPath       视频路径
     * @param localVideoFlag  是否按教材本地资源路径处理
     * @param progressBarFlag 是否展示进度条
     * @param skipEnabledFlag 是否允许跳过
     * @param removeLastViewFlag 播放结束后是否移除播放页
     * @param removeMaskFlag  是否需要移除遮罩
     */
    public void showNoProgressVideo(String videoPath, String localVideoFlag, String progressBarFlag, String skipEnabledFlag, String removeLastViewFlag, String removeMaskFlag) {
        // Flags are tested with contains, not equality. Example: videoPath "a/b/c.mp4" with
        // localVideoFlag "1" plays basePath + "/LocalLesson1/c.mp4".
        SpellLog.e("showVieoNoProgressCmd", "showVieoNoProgressCmd1 " + removeLastViewFlag + " " + removeMaskFlag);
        currentVideoPath = videoPath;
        if (localVideoFlag.contains("0")) {
            currentVideoPath = videoPath;
            // For a caller-supplied path that is missing, Unity gets FinishPlayCallback at once,
            // no player is shown, and the flags below keep their previous values.
            if (!isFileExists(videoPath)) {
                UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
                return;
            }
        } else {
            currentVideoPath = basePath + lessonFolder + getFileNameFromPath(videoPath);
        }
        // Only a "0" hides the progress bar, so "" shows it; the three flags after this are true
        // only when their text contains "1".
        if (progressBarFlag.contains("0")) {
            showProgressBar = false;
        } else {
            showProgressBar = true;
        }
        if (skipEnabledFlag.contains("1")) {
            skipEnabled = true;
        } else {
            skipEnabled = false;
        }
        if (removeLastViewFlag.contains("1")) {
            removeViewFlag = true;
        } else {
            removeViewFlag = false;
        }
        if (removeMaskFlag.contains("1")) {
            maskRemoved = true;
        } else {
            maskRemoved = false;
        }
        SpellLog.e("showVieoNoProgressCmd", "showVieoNoProgressCmd2 " + currentVideoPath);
        // The player view is built on the handler's thread by showNoProgressPlayer.
        handler.sendEmptyMessage(MSG_SHOW_NO_PROGRESS_PLAYER);
    }

    public void sendShareResult(String message, boolean success) {
        // Forwards only while a share is pending and clears the flag, so a second result for the
        // same share is dropped.
        if (shareInProgress) {
            this.shareInProgress = false;
            UnityPlayer.UnitySendMessage("ShareCanvas", success ? "ShareSucessCallBack" : "ShareFailCallBack", message);
        }
    }
    /**
     * 设置分享结果是否要回传 Unity。
     * @param inProgress 分享是否正在进行
     */
    public void setShareInProgress(boolean inProgress) {
        shareInProgress = inProgress;
    }
    public void setSpellConfig(boolean flag, String channelId, String channelTag) {
        // Static settings read by sendSyncTrainEvent and by the player classes.
        SpellConstants.isEnterSpell = flag;
        SpellConstants.ChannelId = channelId;
        SpellConstants.ChannelTag = channelTag;
        SpellLog.e("setPlaySpell", flag + " , " + channelId + " ,  " + channelTag + " ");
    }
    /**
     * 更新运行期 SDK 开关。
     * @param debugFlag       是否开启调试模式
     * @param componentFlag   是否开启 HTTP 服务
     */
    public void setSdkFlags(boolean debugFlag, boolean componentFlag) {
        SpellConstants.enableDebug = debugFlag;
        SpellConstants.httpServiceOpen = componentFlag;
    }
    /**
     * Used by all three show*Player methods; records the new id in pendingActivityId and otherwise
     * matches createVideoViewCurrent.
     */
    public View createVideoViewPending(Context context, Intent intent) {
        if (this.activityManager == null) {
            return null;
        }
        this.pendingActivityId = "videoActivity" + activityCounter++;
        Window window = this.activityManager.startActivity(this.pendingActivityId, intent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = null;
        if (window != null) {
            view = window.getDecorView();
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setFocusableInTouchMode(true);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        return view;
    }
    /**
     * Unity's GoNextScene goes only to the main package id: "1" when the single videos were
     * already copied or copied now, "0" when copying fails. Other packages just copy and return.
     */
    public void goNextAfterOpening() {
        String result = "1";
        boolean isCopied = isVideoCopied("single");
        boolean isMainPackage = activity.getPackageName().equals("com.tellalia.brivilin");
        if (!isCopied) {
            isCopied = copyAssetFolder("PinYin/res/SingleVideo", basePath + singleFolder, "opening");
            // The preference flags are written only after a full copy, so a partial copy is
            // retried next time.
            if (isCopied) {
                putPrefInt("singleVideoCopy", 1);
                putPrefInt("singleVideoVersionCode", 1);
            }
            if (!isMainPackage) {
                return;
            }
            if (!isCopied) {
                result = "0";
            }
        } else if (!isMainPackage) {
            return;
        }
        UnityPlayer.UnitySendMessage("CanvasSplash", "GoNextScene", result);
    }
    public void setVersionCode(int code) {
        versionCode = code;
    }
    public void addGoldCoin(String msg) {
        // Dropped while unityCallbacksEnabled is false.
        if (unityCallbacksEnabled) {
            UnityPlayer.UnitySendMessage("VideoCanvas", "AddGoldCoin", msg);
        }
    }
    public void showOpeningVideo(String videoPath, String openingFlag) {
        SpellLog.e("showOpeningVieoCmd", "showOpeningVieoCmd1 " + videoPath);
        // openingFlag containing "0" disables the opening. If the name contains "_wo" and that file
        // is missing, every "_wo" in the full path is removed: ".../SingleVideo/intro_wo.mp4"
        // becomes ".../SingleVideo/intro.mp4". The fallback file is not checked.
        openingEnabled = !openingFlag.contains("0");
        // Only the part after the last "/" is kept; the caller's folder is replaced by the
        // single-video folder.
        String file = getFileNameFromPath(videoPath);
        String realPath = this.basePath + this.singleFolder + file;
        if (!file.contains("_wo") || new File(realPath).exists()) {
            currentVideoPath = realPath;
        } else {
            currentVideoPath = realPath.replace("_wo", "");
        }
        SpellLog.e("showOpeningVieoCmd", "showOpeningVieoCmd2 " + currentVideoPath);
        // CommandHandler answers this with showBeginVideo.
        this.handler.sendEmptyMessage(MSG_SHOW_OPENING);
    }
    /**
     * Pass-through to UnitySendMessage with no checks.
     */
    public void sendUnityMessage(String gameObject, String methodName, String msg) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, msg);
    }
    public void showVideoWithProgress(String videoPath, String localVideoFlag, String progressBarFlag, String skipEnabledFlag, String removeLastViewFlag, String removeMaskFlag) {
        SpellLog.e("showVieoWithProgressCmd", "showVieoWithProgressCmd1 " + videoPath);
        // For a caller path, a "_wo" name that is missing is retried without "_wo", and the result
        // must exist or Unity gets FinishPlayCallback and nothing is shown. Example: missing
        // "/x/a_wo.mp4" becomes "/x/a.mp4"; if that is missing too, playback ends at once.
        if (localVideoFlag.contains("0")) {
            String realPath = videoPath;
            if (videoPath.contains("_wo") && !isFileExists(videoPath)) {
                realPath = videoPath.replace("_wo", "");
            }
            currentVideoPath = realPath;
            if (!isFileExists(currentVideoPath)) {
                UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
                return;
            }
        } else {
            // For bundled lessons the "_wo" fallback is applied like showOpeningVideo does, and
            // the result is not checked for existence.
            String file = getFileNameFromPath(videoPath);
            String realPath = basePath + lessonFolder + file;
            if (!file.contains("_wo") || new File(realPath).exists()) {
                currentVideoPath = realPath;
            } else {
                currentVideoPath = realPath.replace("_wo", "");
            }
        }
        if (progressBarFlag.contains("0")) {
            showProgressBar = false;
        } else {
            showProgressBar = true;
        }
        if (skipEnabledFlag.contains("1")) {
            skipEnabled = true;
        } else {
            skipEnabled = false;
        }
        if (removeLastViewFlag.contains("1")) {
            removeViewFlag = true;
        } else {
            removeViewFlag = false;
        }
        if (removeMaskFlag.contains("1")) {
            maskRemoved = true;
        } else {
            maskRemoved = false;
        }
        SpellLog.e("showVieoWithProgressCmd", "showVieoWithProgressCmd2 " + currentVideoPath);
        // Handled by showProgressPlayer, which also turns on H256PlayerActivity.slicesEnabled.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS_PLAYER);
    }
    public void setSingleSpell(boolean enabled) {
        SpellConstants.isSingleSpell = enabled;
    }
    public boolean jumpToTxbSongApp(Context context) {
        // The deep link is tried only when isPackageInstalled passes; otherwise the result is
        // false without trying.
        if (isPackageInstalled(context, "com.yxeee.tuxiaobei")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("txbsong://app.tuxiaobei.com/launch?lesson=home"));
                // NEW_TASK is needed when context is not an Activity. A missing handler throws and
                // is reported as false.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Log.d("jumpToTxbSongApp", "调用deeplink拉取！");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("jumpToTxbSongApp", "deeplink拉取失败！");
                return false;
            }
        }
        return false;
    }
    public String getChannelName() {
        return channelName;
    }
    /**
     * Only commands containing "SyncTrain" count, and "SyncTrain testIndex=" clears the buffer.
     * Example: "SyncTrain testIndex=2", "SyncTrain step", then "SyncTrain dispatch3" give the
     * buffer "SyncTrain testIndex=2, SyncTrain step, SyncTrain dispatch3", which is reported as
     * one event.
     */
    public void handleSyncTrainCommand(String command) {
        if (command.contains(syncTrainTag)) {
            if (command.contains(syncTestIndexTag)) {
                commandBuffer.setLength(0);
            }
            if (commandBuffer.length() != 0) {
                commandBuffer.append(separator);
            }
            // 缓冲区已含 dispatch3 后不再追加命令，也不再上报。
            int index = commandBuffer.indexOf(dispatchCommandKey);
            if (index < 0) {
                commandBuffer.append(command);
            }
            if (command.contains(dispatchCommand) && index < 0) {
                sendSyncTrainEvent(syncTrainLogPrefix + activity.getPackageName(), commandBuffer.toString());
            }
        }
    }
    /**
     * 同步播放器配置开关。
     * @param playFlag   播放标志
     * @param stateFlag  状态标志
     * @param stateValue 状态值
     */
    public void setPlayFlags(String playFlag, String stateFlag, String stateValue) {
        // Non-numeric text throws NumberFormatException. Fields are assigned in order, so a
        // failure on stateFlag leaves resumeFlag already updated. Only exactly 1 sets a flag true.
        resumeFlag = Integer.parseInt(playFlag) == 1;
        skipStateFlag = Integer.parseInt(stateFlag) == 1;
        skipStateData = Integer.parseInt(stateValue);
    }
    public void sendPlayNextMessage() {
        // Both targets only show the skip button on the matching player class.
        if (showProgressBar) {
            this.handler.sendEmptyMessage(MSG_SHOW_SPLASH_NEXT);
        } else {
            this.handler.sendEmptyMessage(MSG_SHOW_NO_PROGRESS_NEXT);
        }
    }
    /**
     * 判断指定 URI 是否可被外部应用打开。
     * @param uriStr URI 字符串
     * @return 可打开时返回 true
     */
    public boolean canOpenUri(String uriStr) {
        // True when some installed activity resolves an ACTION_VIEW intent for the URI; needs init
        // for the package manager.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr)).resolveActivity(activity.getPackageManager()) != null;
    }
    public boolean isLessonOneReady() {
        // Ready needs three things under basePath: a non-empty Level1 video folder, a non-empty
        // write-resource folder, and both the game resource and dll folders existing and
        // non-empty.
        String videoPath = basePath + "/LevelVideo/Level1";
        String resourcePath = basePath + "/LevelWrite/Level1/resource_android";
        String gamePath = basePath + "/LevelGame/Level1/resource_android";
        String binPath = basePath + "/LevelGame/Level1/dll";
        File videoDir = new File(videoPath);
        File[] videoFiles = videoDir.listFiles();
        // The count is null-safe here because listFiles returns null for a missing folder.
        SpellLog.e("checkEnterLessonOne", "videoFile.listFiles().length=" + (videoFiles != null ? videoFiles.length : 0));
        boolean videoReady = false;
        if (videoDir.exists() && videoDir.listFiles().length > 0) {
            videoReady = true;
        }
        File resourceDir = new File(resourcePath);
        boolean resourceReady = false;
        if (resourceDir.exists() && resourceDir.listFiles().length > 0) {
            resourceReady = true;
        }
        File gameDir = new File(gamePath);
        File binDir = new File(binPath);
        boolean gameResourceReady = false;
        if (gameDir.exists() && binDir.exists()) {
            gameResourceReady = true;
        }
        if (gameResourceReady) {
            if (gameDir.listFiles().length > 0 && binDir.listFiles().length > 0) {
                gameResourceReady = true;
            } else {
                gameResourceReady = false;
            }
        }
        if (videoReady && resourceReady && gameResourceReady) {
            return true;
        }
        return false;
    }
    public int getPlayMode() {
        return playMode;
    }
    public String getLessonId() {
        return lessonId;
    }
    public String getLastParamValue(String key) {
        // A null key throws here. The result is the value of the most recently inserted key in
        // extraParams, or "26" when the map is empty: {a=1, b=2} gives "2".
        key.hashCode();
        String value;
        if (extraParams.size() > 0) {
            List<String> keys = new ArrayList<>(extraParams.keySet());
            value = extraParams.get(keys.get(keys.size() - 1));
        } else {
            value = "26";
        }
        return value;
    }
    public Map<String, String> getExtraParams() {
        // Returns the map object itself, so entries callers add are what getLastParamValue later
        // reads.
        return extraParams;
    }
    public String getFileNameFromPath(String path) {
        // Keeps the text after the last "/": "a/b/c.mp4" gives "c.mp4", "a/b/" gives "", and with
        // no slash lastIndexOf returns -1, so the whole string is kept.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        SpellLog.e("testString", fileName);
        return fileName;
    }
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }
    public void notifySkipClicked(String message) {
        // Dropped while unityCallbacksEnabled is false.
        if (unityCallbacksEnabled) {
            SpellLog.e("onClickSkip", message);
            UnityPlayer.UnitySendMessage("VideoCanvas", "OnClickSkip", message);
        }
    }
    public void setCommonPath(String path) {
        SpellLog.e("setCommonPath", path);
        // "/sdcard/app" becomes "/sdcard/app/PinYin". Must run before the copy and path methods,
        // which all build on basePath.
        basePath = path + "/PinYin";
    }
    public void requestClose() {
        // Handled by MSG_CLOSE_PLAYER, which tells Unity the video finished before any view is
        // removed.
        handler.sendEmptyMessage(MSG_CLOSE_PLAYER);
    }
    public void setLessonId(String id) {
        lessonId = id;
    }
    public void requestFinishPlayer() {
        // Turns off the slices that showProgressPlayer enabled before the finish message tears the
        // player down.
        H256PlayerActivity.slicesEnabled = false;
        this.handler.sendEmptyMessage(MSG_FINISH_PLAYER);
    }
    public void showDialog(String message) {
        // The text is stored first because showMaskDialog reads dialogMessage when the handler
        // runs it.
        this.dialogMessage = message;
        this.handler.sendEmptyMessage(MSG_SHOW_DIALOG);
    }
    public boolean isSdkReady() {
        return true;
    }
    public void onPause() {
        // The dialog is dismissed but the reference kept, so onResume can tell that the pause
        // happened during a transition. dispatchPause(false) pauses the child activities without
        // finishing them.
        if (maskDialog != null) {
            maskDialog.dismiss();
        }
        if (activityManager != null) {
            activityManager.dispatchPause(false);
        }
    }
    public void onResume() {
        if (maskDialog != null) {
            // A dialog left from the pause makes Unity return to its main flow; dropping the
            // reference makes this happen once per pause.
            UnityPlayer.UnitySendMessage("GameManagerSpell", "returnMainCallBack", "");
            maskDialog = null;
        }
        if (activityManager != null) {
            activityManager.dispatchResume();
        }
    }
    /**
     * Handled by MSG_REMOVE_MASK, which keeps the player when the first frame has already played.
     */
    public void removeMaskView() {
        SpellLog.e("removeMaskView", "removeMaskView");
        handler.sendEmptyMessage(MSG_REMOVE_MASK);
    }
    /** 展示开场视频播放页。 */
    public void showBeginVideo() {
        // The opening player is attached through addViewToPlayer, while showNoProgressPlayer uses
        // addView with centred full-size params.
        Intent intent = new Intent(this.activity, H256PlayerActivityBegin.class);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.playerView = createVideoViewPending(this.activity, intent);
        this.unityPlayer.addViewToPlayer(this.playerView, false);
    }
    public void showMaskDialog() {
        // Each call makes a new dialog and replaces the reference; dismissal goes through
        // MSG_REMOVE_MASK or onPause.
        this.maskDialog = new SceneTransitionDialog(this.activity, this.dialogMessage);
        this.maskDialog.show();
    }
    public void showNoProgressPlayer() {
        Intent intent = new Intent(this.activity, H256PlayerActivityNoProgress.class);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.playerView = createVideoViewPending(this.activity, intent);
        // If createVideoViewPending returned null, a null view reaches addView.
        this.unityPlayer.addView(this.playerView, params);
    }
    public void showProgressPlayer() {
        // 将带进度条的播放页挂到 Unity 容器中。
        H256PlayerActivity.slicesEnabled = true;
        Intent intent = new Intent(this.activity, H256PlayerActivity.class);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.playerView = createVideoViewPending(this.activity, intent);
        this.unityPlayer.addViewToPlayer(this.playerView, false);
    }
    /**
     * Runs the UI side of every MSG_* code. Teardown cases post to UnityPlayer.currentActivity's
     * UI thread, remove playerView, destroy the current child when its id contains
     * "videoActivity", and tell Unity the outcome.
     */
    public class CommandHandler extends Handler {
        public CommandHandler() {
        }
        public CommandHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message message) {
            Runnable runnableAction;
            switch (message.what) {
                case MSG_SHOW_PROGRESS_PLAYER:
                    VideoPlayerManager.this.showProgressPlayer();// 展示有进度条的视频播放
                    break;
                case MSG_FINISH_PLAYER:
                    // Two removal rules apply in turn: removeViewFlag asks for removal, and an
                    // unremoved mask asks for removal and marks it removed. The second rechecks
                    // playerView, so the view goes only once. With removeViewFlag false and
                    // maskRemoved true the view stays attached, but Unity is still sent
                    // FinishPlayCallback.
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (VideoPlayerManager.this.removeViewFlag && VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    // destroyActivity with true also finishes the child; ids not
                                    // made by createVideoView* are left alone.
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                    VideoPlayerManager.this.removeViewFlag = false;
                                }
                                if (!VideoPlayerManager.this.maskRemoved && VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                    VideoPlayerManager.this.maskRemoved = true;
                                }
                                SpellLog.e("VideoCanvas", "FinishPlayCallback");  // 通知 Unity 播放完成
                                UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
                            }
                        });
                    }
                    break;
                case MSG_SHOW_NO_PROGRESS_PLAYER:
                    VideoPlayerManager.this.showNoProgressPlayer();
                    break;
                case MSG_CLOSE_PLAYER:
                    // Same removal rules as MSG_FINISH_PLAYER, but FinishPlayCallback is sent
                    // before removal.
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
                                if (VideoPlayerManager.this.removeViewFlag && VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                    VideoPlayerManager.this.removeViewFlag = false;
                                }
                                if (!VideoPlayerManager.this.maskRemoved && VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                    VideoPlayerManager.this.maskRemoved = true;
                                }
                            }
                        });
                    }
                    break;
                case MSG_CLICK_BACK:
                    // Removes the player whatever the flags are, after telling Unity the back
                    // button was pressed.
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("VideoCanvas", "ClickBackCallback", "");
                                if (VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);  // 销毁当前 videoActivity
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                }
                            }
                        });
                    }
                    break;
                case MSG_SKIP:
                    // Unity gets SkinCallback first. The removeViewFlag branch does not clear that
                    // flag, unlike finish and close; after it nulls playerView the mask branch is
                    // skipped.
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("VideoCanvas", "SkinCallback", "");
                                if (VideoPlayerManager.this.removeViewFlag) {
                                    SpellLog.e("currentActivity id2", VideoPlayerManager.this.activityManager.getCurrentId());
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                }
                                if (!VideoPlayerManager.this.maskRemoved && VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                    VideoPlayerManager.this.maskRemoved = true;
                                }
                            }
                        });
                    }
                    break;
                case MSG_BEGIN_SKIP:
                    // Opening skip: remove the player if present, then send SkinCallback.
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (VideoPlayerManager.this.playerView != null) {
                                    SpellLog.e("currentActivity id1", VideoPlayerManager.this.activityManager.getCurrentId());
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);  // 销毁当前 videoActivity
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                }
                                UnityPlayer.UnitySendMessage("VideoCanvas", "SkinCallback", "");
                            }
                        });
                    }
                    break;
                case MSG_BEGIN_RETURN:
                    // Opening return and completion both remove the player unconditionally, then
                    // send ClickBackCallback or FinishPlayCallback respectively.
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                    VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                }
                                VideoPlayerManager.this.playerView = null;
                                UnityPlayer.UnitySendMessage("VideoCanvas", "ClickBackCallback", "");
                            }
                        });
                    }
                    break;
                case MSG_BEGIN_COMPLETE:
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                    VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);  // 销毁当前 videoActivity
                                }
                                VideoPlayerManager.this.playerView = null;
                                UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
                            }
                        });
                    }
                    break;
                case MSG_SHOW_OPENING:
                    VideoPlayerManager.this.showBeginVideo();
                    break;
                case MSG_SHOW_SPLASH_NEXT:
                    // These static calls run on the handler's thread, not on the UI thread.
                    H256PlayerActivity.showSkipButton();
                    break;
                case MSG_SHOW_NO_PROGRESS_NEXT:
                    H256PlayerActivityNoProgress.showSkipButton();
                    break;
                case MSG_SHOW_DIALOG:
                    VideoPlayerManager.this.showMaskDialog();
                    break;  // MSG_SHOW_DIALOG：展示过渡遮罩并附带提示文案。
                case MSG_REMOVE_MASK:
                    // Posted even without a player view. After a first frame (skipRemoveFlag) only
                    // the mask is dismissed and the video keeps playing; otherwise the player is
                    // removed with destroyActivity(..., false), which does not finish the child,
                    // and then the mask is dismissed if present.
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (VideoPlayerManager.this.skipRemoveFlag) {
                                VideoPlayerManager.this.skipRemoveFlag = false;
                                if (VideoPlayerManager.this.maskDialog == null) {
                                    return;
                                }
                            } else {
                                SpellLog.e("currentActivity id2", VideoPlayerManager.this.activityManager.getCurrentId());
                                if (VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), false);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                }
                                if (VideoPlayerManager.this.maskDialog == null) {
                                    return;
                                }
                            }
                            VideoPlayerManager.this.maskDialog.dismissWithAnimation();
                            VideoPlayerManager.this.maskDialog = null;
                        }
                    });
                    break;
                case MSG_REMOVE_VIDEO:
                    // When the mask was already removed, Unity's GameManagerSpell is told the
                    // transition is done and the player is kept; otherwise the player is removed
                    // and Unity is not called.
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpellLog.e("GameManager", "FinishShowTransitionCallback isNeedRemoveMask=" + VideoPlayerManager.this.maskRemoved);
                            if (VideoPlayerManager.this.maskRemoved) {
                                UnityPlayer.UnitySendMessage("GameManagerSpell", "FinishShowTransitionCallback", "");
                            } else if (VideoPlayerManager.this.playerView != null) {
                                VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                    VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                }
                                VideoPlayerManager.this.playerView = null;
                            }
                        }
                    });
                    break;
                case MSG_PLAY_FIRST_FRAME:
                    // Marks that the first frame has played, so the next MSG_REMOVE_MASK keeps the
                    // player view.
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpellLog.e("PlayFirstFrameCallback", "PlayFirstFrameCallback");
                            VideoPlayerManager.this.skipRemoveFlag = true;
                            UnityPlayer.UnitySendMessage("VideoCanvas", "PlayFirstFrameCallback", "");
                        }
                    });
                    break;  // MSG_VIDEO_ERROR：移除播放页，并让 Unity 按普通结束逻辑继续流程。
                case MSG_VIDEO_ERROR:
                    if (VideoPlayerManager.this.playerView != null) {
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (VideoPlayerManager.this.playerView != null) {
                                    VideoPlayerManager.this.unityPlayer.removeViewFromPlayer(VideoPlayerManager.this.playerView);
                                    if (VideoPlayerManager.this.activityManager.getCurrentId().contains("videoActivity")) {
                                        VideoPlayerManager.this.activityManager.destroyActivity(VideoPlayerManager.this.activityManager.getCurrentId(), true);
                                    }
                                    VideoPlayerManager.this.playerView = null;
                                }
                                SpellLog.e("ErrorVideoCanvas", "FinishPlayCallback");
                                UnityPlayer.UnitySendMessage("VideoCanvas", "FinishPlayCallback", "");
                            }
                        });
                    }
                    break;
            }
            // Runs after every case, including codes no case matches.
            super.handleMessage(message);
        }
    }
    public class CommandReceiver extends BroadcastReceiver {
        /**
         * Private, so only setupPlayer creates receivers.
         */
        private CommandReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("command.playvideo")) {
                String commandStr = intent.getStringExtra("command");
                SpellLog.e("command.playvideo", commandStr);
                Handler handler;
                int messageId;
                // The "begin_" tests must come first because "begin_complete" also contains
                // "complete", "begin_return" contains "return" and "begin_skip" contains "skip".
                if (commandStr.contains("begin_complete")) {
                    messageId = MSG_BEGIN_COMPLETE;
                    handler = VideoPlayerManager.this.handler;
                } else if (commandStr.contains("begin_return")) {
                    handler = VideoPlayerManager.this.handler;
                    messageId = MSG_BEGIN_RETURN;
                } else if (commandStr.contains("begin_skip")) {
                    handler = VideoPlayerManager.this.handler;
                    messageId = MSG_BEGIN_SKIP;
                } else if (!commandStr.contains("complete")) {
                    if (commandStr.contains("return")) {
                        handler = VideoPlayerManager.this.handler;
                        messageId = MSG_CLICK_BACK;
                    } else if (commandStr.contains("skip")) {
                        messageId = MSG_SKIP;
                        handler = VideoPlayerManager.this.handler;
                    } else if (commandStr.contains("removevvideo")) {
                        messageId = MSG_REMOVE_VIDEO;
                        handler = VideoPlayerManager.this.handler;
                    } else if (commandStr.contains("beginplay")) {
                        messageId = MSG_PLAY_FIRST_FRAME;
                        handler = VideoPlayerManager.this.handler;
                    } else if (commandStr.contains("videoerror")) {
                        handler = VideoPlayerManager.this.handler;
                        messageId = MSG_VIDEO_ERROR;
                    } else {
                        // Commands matching none of the words are ignored and nothing is posted.
                        return;
                    }
                } else {
                    messageId = MSG_SKIP;
                    handler = VideoPlayerManager.this.handler;
                }
                // The code goes through CommandHandler, so all view work happens on its path.
                handler.sendEmptyMessage(messageId);
            }
        }
    }

    /**
     * Set true by shareContent or setShareInProgress and cleared by sendShareResult; the field
     * initializer runs before the constructor body, so it starts false.
     */
    private boolean shareInProgress = false;
}
