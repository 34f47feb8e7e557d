/*
 * Sets up third-party SDKs when the app process starts. The constructor registers sharing platform
 * keys, and attachBaseContext installs MultiDex. onCreate configures SpellApplication, registers
 * lifecycle callbacks and stores the application context for getContext. It then pre-initialises
 * push and runs full push setup on a background thread, but only after privacy consent and only in
 * the main process. The crash handler is installed last.
 */
package com.tellalia.app.chinese.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.tellalia.app.chinese.umhelper.MyPreferences;
import com.tellalia.app.chinese.umhelper.PushHelper;
import com.tellalia.app.chinese.util.crashutils.CrashHandler;
import com.tellalia.brivilin.SpellApplication;
import com.tellalia.brivilin.merge.SpellLog;
import com.tellalia.brivilin.model.AppChannelInfo;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

public class BaseApplication extends Application {

    String TAG = "BaseApplication";

    public BaseApplication() {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files are available before onCreate
        // or any other app code runs.
        MultiDex.install(this);
    }

    private static Context mContext;

    /**
     * Returns null until onCreate has passed the assignment below, so code reached from initSpell
     * or the lifecycle registration cannot use it.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSpell();
        SpellLog.e(TAG,"onCreate");
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        mContext = getApplicationContext();

        //前台界面同意隐私协议才初始化推送相关SDK。
        PushHelper.preInit(this);

        //同意隐私后，主进程才执行初始化。
        if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement() && PushHelper.isMainProcess(this)) {
            //PushSDK整合初始化放在子线程中执行，防止阻塞主线程。
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            PushHelper.init(getApplicationContext());
                        }
                    }
            ).start();
        }
        PushAgent.getInstance(this).setPackageListenerEnable(false);

        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册CrashHandler
        crashHandler.init(mContext);//获取全局异常信息
    }

    private void initSpell() {
        SpellLog.isApkDebugable(this);
        AppChannelInfo appChannelInfo = new AppChannelInfo(3,
                "YOUR_SPELL_APP_KEY",
                "TxbChinese");
        appChannelInfo.setChineseChannel(2,
                "YOUR_SUBJECT_CHANNEL_KEY");
        appChannelInfo.setEnglishChannel(2, "YOUR_SUBJECT_CHANNEL_KEY");
        appChannelInfo.setMathChannel(2, "YOUR_SUBJECT_CHANNEL_KEY");

        SpellLog.e(TAG, "appChannelInfo = " + appChannelInfo.toJSONString());
        SpellApplication.createInstance(appChannelInfo).init(this, false);
        // The OAID flag is set to 1 only for these four channel ids, and only after init has run
        // with the channel info.
        if (appChannelInfo.spell_channel_id == 71 || appChannelInfo.spell_channel_id == 45 || appChannelInfo.spell_channel_id == 55 || appChannelInfo.spell_channel_id == 82) {
            SpellApplication.getInstance().setOaidOpenFlag(1);
        }

    }
}
