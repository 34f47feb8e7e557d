/*
 * Exposes static entry points whose bodies mostly hand the call to the VideoPlayerManager
 * singleton, turning string or int flags into booleans or share type codes on the way.
 * activityInit gives the manager the activity, UnityPlayer and LocalActivityManager. A few methods
 * answer from static fields kept here instead: debugTestVersion, isShowDownloadBtn and userInfo.
 */
package com.tellalia.brivilin.merge;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import app.config.VideoPlayerManager;

public class SpellMergeHandle {

    /**
     * Overrides getFrameworkVer only when it is non-empty and SpellLog.isDebugMode is true.
     */
    public static String debugTestVersion;
    public static boolean isInvokeInit = false;
    /**
     * isHideDownloadBtn returns this field unchanged.
     */
    public static boolean isShowDownloadBtn = false;
    public static String userInfo = "";

    public static void checkIsPad(String isPad) {
        VideoPlayerManager.getInstance();
        VideoPlayerManager.setDebugFlag(isPad);
    }
    public static void CopyLesson1Video() {
        VideoPlayerManager.getInstance().copyLessonAssets();
    }

    public static void CopyOpeningVideo() {
        VideoPlayerManager.getInstance().goNextAfterOpening();
    }

    /**
     * 获得友盟的 Config Tag
     */
    public static String GetUmConfigTag() {
        return VideoPlayerManager.getInstance().getChannelName();
    }

    /**
     * 当所有音视频资源下载完成的时候
     */
    public static void LoadResComplete() {
        VideoPlayerManager.getInstance().sendPlayNextMessage();
    }

    public static boolean checkEnterLessonOne() {
        return VideoPlayerManager.getInstance().isLessonOneReady();
    }

    /**
     * 打印日志
     */
    public static void LogDebug(String msg) {
        VideoPlayerManager.getInstance().logMessage(msg);
    }

    /**
     * Both WeChat share methods use share type 0 and differ only in the third argument: "1" here,
     * "0" for friends.
     */
    public static void ShowShareWxCircle(String shareString) {
        VideoPlayerManager.getInstance().shareContent(0, shareString, "1");
    }

    public static void ShowShareWxFriend(String shareString) {
        VideoPlayerManager.getInstance().shareContent(0, shareString, "0");
    }

    public static void UnitySendMessage(String message, String id, String param) {
        VideoPlayerManager.getInstance().sendUnityMessage(message, id, param);
    }

    public static void activityInit(Activity activity, UnityPlayer player, LocalActivityManager manager) {
        SpellLog.e("SpellMergeHandle", "activityInit 3````");
        VideoPlayerManager.getInstance().init(activity, player, manager);
    }

    /**
     * Does the same as the three-argument overload, then installs the given ISpellUnity as the
     * manager's default.
     */
    public static void activityInit(Activity activity,
                                    UnityPlayer player, LocalActivityManager manager, ISpellUnity defaultSpellImpl) {
        SpellLog.e("SpellMergeHandle", "activityInit 4````");
        VideoPlayerManager.getInstance().init(activity, player, manager);
        genDefaultISpellUnity(defaultSpellImpl);
    }

    public static boolean canOpenSystemBrowser(String url) {
        return VideoPlayerManager.getInstance().canOpenUri(url);
    }

    public static void genDefaultISpellUnity(ISpellUnity defaultSpellImpl) {
        VideoPlayerManager.getInstance().setSpellUnity(defaultSpellImpl);
    }

    public static int getBackDownloadValue() {
        return VideoPlayerManager.getInstance().getPlayMode();
    }

    public static Map<String, String> getFrameWorkVerCollection() {
        return VideoPlayerManager.getInstance().getExtraParams();
    }

    /**
     * With debugTestVersion set to "2" but isDebugMode false, the debug value is skipped and the
     * manager's value for packageName is returned.
     */
    public static String getFrameworkVer(String packageName) {
        if(!TextUtils.isEmpty(debugTestVersion) && SpellLog.isDebugMode) {
           return  debugTestVersion;
        }
        return VideoPlayerManager.getInstance().getLastParamValue(packageName);
    }

    public static String getTestUserInfo() {
        // Starts as an empty string and changes only through direct writes to userInfo.
        return userInfo;
    }

    public static void getVideoInfo(String path, String info) {
        VideoPlayerManager.getInstance().setVideoInfo(path, info);
    }

    public static void hideVieoNoProgressCmd() {
        VideoPlayerManager.getInstance().requestClose();
    }

    /**
     * 隐藏视频
     */
    public static void hideVieoWithProgressCmd() {
        VideoPlayerManager.getInstance().requestFinishPlayer();
    }

    /**
     * 初始化渠道的Id
     */
    public static void initSpellService(Context context, String channelId, String channelTag) {
        // SpellApplication.init calls this with the numeric channel id turned into a string.
        VideoPlayerManager.getInstance().initChannelSdk(context, channelId, channelTag);
    }

    public static boolean isHideDownloadBtn() {
        return isShowDownloadBtn;
    }

    public static boolean isNeedHideWhenLoading() {
        // Returns the manager's isSdkReady result as is.
        return VideoPlayerManager.getInstance().isSdkReady();
    }

    /**
     * 查看我们的SDK是否在使用中
     */
    public static boolean isOpenUse() {
        // Always returns true.
        return true;
    }

    public static boolean isTestDeeplink() {
        // Always returns false.
        return false;
    }

    public static void onShareResult(String message, boolean isSuccess) {
        VideoPlayerManager.getInstance().sendShareResult(message, isSuccess);
    }

    /**
     * 唤醒猜歌应用
     */
    public static boolean pullLinkSongApp(Context context) {
        return VideoPlayerManager.getInstance().jumpToTxbSongApp(context);
    }

    public static boolean onPause() {
        // Returns true once the manager singleton exists and has been told to pause.
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().onPause();
            return true;
        } else {
            return false;
        }
    }

    public static boolean onResume() {
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().onResume();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除等待页面
     */
    public static void removeMaskView() {
        VideoPlayerManager.getInstance().removeMaskView();
    }

    public static void setCommonPath(String commonPath) {
        VideoPlayerManager.getInstance().setCommonPath(commonPath);
    }

    public static void setCurrentScene(String lessonId) {
        VideoPlayerManager.getInstance().setLessonId(lessonId);
    }

    /**
     * 设置是否使用拼音功能，值是1的时候为开启，其他是关闭
     */
    public static void setPlaySpell(String isSpellSkip, String channelId, String channelTag) {
        // Only the exact string "1" turns the feature on; "true" or " 1" turn it off, and a null
        // argument throws a NullPointerException.
        VideoPlayerManager.getInstance().setSpellConfig(isSpellSkip.equals("1"), channelId, channelTag);
    }

    public static void setShare(int isShare) {
        // Any non-zero value counts as true, so 2 and -1 both mark sharing as in progress.
        VideoPlayerManager.getInstance().setShareInProgress(isShare != 0);
    }

    public static void setSingleSpell(boolean enabled) {
        VideoPlayerManager.getInstance().setSingleSpell(enabled);
    }

    public static void setVideoVersionCode(int code) {
        VideoPlayerManager.getInstance().setVersionCode(code);
    }
    public static void setSpellState(boolean debugFlag, boolean componentFlag) {
        VideoPlayerManager.getInstance().setSdkFlags(debugFlag, componentFlag);
    }

    public static void setSkipParamsData(String playFlag, String stateFlag, String stateValue) {
        VideoPlayerManager.getInstance().setPlayFlags(playFlag, stateFlag, stateValue);
    }

    public static void setSkipState(int state) {
        VideoPlayerManager.getInstance().sendSkipState(state);
    }

    /**
     * @param imagePath 图片路径
     */
    public static void shareImageToQQ(String imagePath) {
        // Share type 1 carries an image path with an empty third argument; shareImageToQQZone
        // makes exactly the same call.
        VideoPlayerManager.getInstance().shareContent(1, imagePath, "");
    }

    public static void shareImageToQQZone(String imagePath) {
        VideoPlayerManager.getInstance().shareContent(1, imagePath, "");
    }

    /**
     * 展示等待页面
     */
    public static void showMaskView(String message) {
        VideoPlayerManager.getInstance().showDialog(message);
    }

    /**
     * 显示视频
     */
    public static void showOpeningVieoCmd(String videoPath, String openingFlag) {
        VideoPlayerManager.getInstance().showOpeningVideo(videoPath, openingFlag);
    }

    /**
     * All six flags are passed on as unparsed strings, so their accepted values are decided by the
     * manager.
     */
    public static void showVieoNoProgressCmd(String videoPath, String localVideoFlag, String progressBarFlag, String skipEnabledFlag, String removeLastViewFlag, String removeMaskFlag) {
        VideoPlayerManager.getInstance().showNoProgressVideo(videoPath, localVideoFlag, progressBarFlag, skipEnabledFlag, removeLastViewFlag, removeMaskFlag);
    }

    /**
     * 显示视频
     */
    public static void showVieoWithProgressCmd(String videoPath, String localVideoFlag, String progressBarFlag, String skipEnabledFlag, String removeLastViewFlag, String removeMaskFlag) {
        // Takes the same six string flags as showVieoNoProgressCmd but sends them to the manager's
        // progress-bar player call.
        VideoPlayerManager.getInstance().showVideoWithProgress(videoPath, localVideoFlag, progressBarFlag, skipEnabledFlag, removeLastViewFlag, removeMaskFlag);
    }

}
