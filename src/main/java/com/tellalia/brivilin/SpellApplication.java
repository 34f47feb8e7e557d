/*
 * Keeps one process-wide object that applies an app's channel info and drives channel-specific SDK
 * setup, login and exit. The constructor copies the channel id and tags into SpellSetting's static
 * fields, and every later branch reads SpellSetting.CHANNEL_ID rather than the stored
 * AppChannelInfo. init decides per channel whether to run sdkInit and whether to raise the oaid
 * flag. sdkInit and thirdLogin each build a channel implementation from a class name through
 * AppUtils. The resulting ISdkUtil and ILogin are kept in fields that onStart, exit, destroy and
 * onActivityResult consult later, and each of them skips its call while the field is null.
 */
package com.tellalia.brivilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tellalia.brivilin.merge.SpellLog;
import com.tellalia.brivilin.merge.SpellMergeHandle;
import com.tellalia.brivilin.model.AppChannelInfo;
import com.tellalia.brivilin.onekeylogin.AppUtils;
import com.tellalia.brivilin.sdk.login.ILogin;
import com.tellalia.brivilin.sdk.login.ISdkUtil;

public class SpellApplication {

  /**
   * Set only by createInstance, so getInstance returns null until createInstance has run once.
   */
  private static SpellApplication instance;
  public AppChannelInfo appChannelInfo;

  /**
   * Ensures sdkUtil.init() runs at most once per instance, even when sdkInit is reached from init
   * and again from a direct call.
   */
  private boolean sdkInitialized = false;

  /**
   * Starts at 0; init sets it to 1 for channels 10, 54, 67 and 17, and setOaidOpenFlag can replace
   * it at any time.
   */
  private int oaidOpenFlag = 0;

  private ILogin login;
  private ISdkUtil sdkUtil;

  /**
   * Only the first call's channel info is applied; later calls ignore their argument and return
   * the existing instance.
   */
  public static SpellApplication createInstance(AppChannelInfo channelInfo) {
    if (instance == null) {
      instance = new SpellApplication(channelInfo);
    }
    return instance;
  }

  public static SpellApplication getInstance() {
    return instance;
  }

  /**
   * Writes straight into SpellSetting's globals, so calling the public constructor directly also
   * overwrites the channel values used by an instance that already exists.
   */
  public SpellApplication(AppChannelInfo channelInfo) {
    this.appChannelInfo = channelInfo;
    SpellSetting.CHANNEL_ID = channelInfo.spell_channel_id;
    SpellSetting.CHANNEL_TAG = channelInfo.spell_channel_tag;
    SpellSetting.UMENG_CHANNEL_TAG = channelInfo.umeng_channel_tag;
  }

  public void destroy() {
    if (sdkUtil != null) {
      sdkUtil.destroy();
    }
  }

  /**
   * When the channel SDK's exit returns true, the activity is left running; otherwise, including
   * when no SDK was created, the activity is finished and the process is ended.
   */
  public void exit(Activity activity) {
    boolean needExit = false;
    if (sdkUtil != null) {
      needExit = sdkUtil.exit(activity);
    }

    if (!needExit) {
      activity.finish();
      System.exit(0);
    }
  }

  public int getOaidOpenFlag() {
    return oaidOpenFlag;
  }

  /**
   * Reads the protocol index from the preferences file named after the package plus
   * ".v2.playerprefs", and returns 0 when the key has never been written.
   */
  public int getProtocol(Context context) {
    SharedPreferences shared = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    int protocol = shared.getInt("kUserDefault_ProtocolIndex_Spell", 0);
    return protocol;
  }

  public void init(Context context) {
    init(context, false);
  }

  /**
   * Only channels 45 and 65 run sdkInit from here, and 17 is skipped on purpose. sdkInit also
   * knows channels 10, 36 and 17, but for those it has to be called directly.
   */
  public void init(Context context, boolean isOpenCourse) {
    if (SpellSetting.CHANNEL_ID == 45) {
      sdkInit(context);
    } else if (SpellSetting.CHANNEL_ID != 17) {
      if (SpellSetting.CHANNEL_ID == 65) {
        sdkInit(context);
      }
    }

    if (SpellSetting.CHANNEL_ID == 10 || SpellSetting.CHANNEL_ID == 54 || SpellSetting.CHANNEL_ID == 67 || SpellSetting.CHANNEL_ID == 17) {
      oaidOpenFlag = 1;
    }

    // Registers the channel with the merged service, then passes "1" to setPlaySpell, which turns
    // the spell feature on.
    if (isOpenCourse) {
      SpellMergeHandle.initSpellService(context, SpellSetting.CHANNEL_ID + "", SpellSetting.CHANNEL_TAG);
      SpellMergeHandle.setPlaySpell("1", SpellSetting.CHANNEL_ID + "", SpellSetting.CHANNEL_TAG);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // && binds before ||, so this reads (channel 28 and request 108) or channel 17. Channel 28
    // with request 107 is dropped, while channel 17 forwards every request code.
    if (SpellSetting.CHANNEL_ID == 28 && requestCode == 108 || SpellSetting.CHANNEL_ID == 17) {
      // login stays null until thirdLogin has run, so results that arrive before that are ignored.
      if (login != null) login.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onStart(Activity mainActivity) {
    if (sdkUtil != null) {
      sdkUtil.start(mainActivity);
    }
  }

  /**
   * Creates the channel's ISdkUtil only while the field is still null, so repeated calls reuse it.
   * A channel without a case leaves sdkUtil null, and the init step below is then skipped.
   */
  public void sdkInit(Context context) {
    switch (SpellSetting.CHANNEL_ID) {
      case 10: // OPPO
        if (sdkUtil == null) {
          sdkUtil = AppUtils.createSdkUtil("com.tellalia.brivilin.sdk.login.OppoSdkUtil", context);
        }
        break;
      case 45: // XiaoMi
        if (sdkUtil == null) {
          sdkUtil = AppUtils.createSdkUtil("com.tellalia.brivilin.sdk.login.XiaoMiSdkUtil", context);
        }
        break;
      case 36: // Bubugao
        if (sdkUtil == null) {
          sdkUtil = AppUtils.createSdkUtil("com.tellalia.brivilin.sdk.login.BubugaoSdkUtil", context);
        }
        break;
      case 65: // Dushulang
        if (sdkUtil == null) {
          sdkUtil = AppUtils.createSdkUtil("com.tellalia.brivilin.sdk.login.DushulangSdkUtil", context);
        }
        break;
      case 17: // Huawei
        if (sdkUtil == null) {
          sdkUtil = AppUtils.createSdkUtil("com.tellalia.brivilin.sdk.login.HuaweiSdkUtil", context);
        }
        break;
    }

    if (sdkUtil != null && !sdkInitialized) {
      sdkUtil.init();
      sdkInitialized = true;
    }
  }

  /**
   * Sends the channel id and tag joined by "$" to the CanvasSplash object; with channel 3 the
   * parameter is "3$" followed by the tag.
   */
  public void setChannelPraams() {
    SpellMergeHandle.UnitySendMessage(
      "CanvasSplash",
      "setChannelPraams",
      SpellSetting.CHANNEL_ID + "$" + SpellSetting.CHANNEL_TAG);
  }

  public void setOaidOpenFlag(int oaidOpenFlag) {
    this.oaidOpenFlag = oaidOpenFlag;
  }

  /**
   * Each call builds a new ILogin that replaces the previous one. For a channel without a case,
   * login keeps its earlier value, so a login created before is started again.
   */
  public void thirdLogin(Activity mainActivity) {
    switch (SpellSetting.CHANNEL_ID) {
      case 10: // OPPO
        login = AppUtils.createLogin("com.tellalia.brivilin.sdk.login.OppoLogin", mainActivity);
        break;
      case 45: // XiaoMi
        login = AppUtils.createLogin("com.tellalia.brivilin.sdk.login.XiaoMiLogin", mainActivity);
        break;
      case 28: // Youxuepai
        login = AppUtils.createLogin("com.tellalia.brivilin.sdk.login.YouxuepaiLogin", mainActivity);
        break;
      case 36: // Bubugao
        login = AppUtils.createLogin("com.tellalia.brivilin.sdk.login.BubugaoLogin", mainActivity);
        // Channel 36 receives the SDK instance only if sdkInit already created sdkUtil; otherwise
        // the login starts without it.
        if (sdkUtil != null) {
          login.SetSdkInstance(sdkUtil.getSdkInstance());
        }
        break;
      case 65: // Dushulang
        login = AppUtils.createLogin("com.tellalia.brivilin.sdk.login.DushulangLogin", mainActivity);
        break;
      case 17: // Huawei
        // Going through SpellLog.e also forwards this text to VideoPlayerManager, even when debug
        // logging is off.
        SpellLog.e("SpellApplication", "thirdLogin~~~");
        login = AppUtils.createLogin("com.tellalia.brivilin.sdk.login.HuaweiLogin", mainActivity);
        break;
    }
    if (login != null) {
      login.Login();
    }
  }
}
