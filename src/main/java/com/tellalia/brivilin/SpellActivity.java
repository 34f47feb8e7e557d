/*
 * Base activity for a Unity-hosted app that connects Unity scripts to native login, permission,
 * analytics and signature features. Public methods such as showWxLogin and showQQLogin post codes
 * to dateHandler, so the login SDKs start from the handler's thread. Results go back through
 * UnityPlayer.UnitySendMessage to the object named in SpellConstants.UNITY_SEND_MESSAGE_PARAMS,
 * which setLaunchSceneFlag switches. QQ login runs in a chain, QqLoginListener, then the user-info
 * request, then FetchUnionIdTask, and the steps pass data through the shared accessToken, openId
 * and qqUserInfo fields. Subclasses must supply ApplicationAuthority and may override empty hooks
 * such as setPhoneNumberAuthHelper and onLoginResult.
 */
package com.tellalia.brivilin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tellalia.brivilin.merge.SpellLog;
import com.brivilin.merge.main.PermissionHelper;
import com.brivilin.merge.main.OneKeyLoginHelper;
import com.brivilin.merge.main.R;
import com.brivilin.merge.main.SignatureChecker;
import com.tellalia.brivilin.onekeylogin.AppUtils;
import com.tellalia.brivilin.player.NetStateUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SpellActivity extends Activity {
    private final String tag = "SpellActivity";
    public UnityPlayer unityPlayer;
    /**
     * Set by setLaunchSceneFlag. destoryUnityLaunchObject sends DestroyObject only while this is
     * false.
     */
    public boolean isLauchScene = true;

    /**
     * Becomes true after the first one-key token request, so each later oneKeyPhoneLogin call
     * first closes the previous login page and detaches its listener.
     */
    private boolean oneKeyLoginStarted = false;

    public PermissionHelper permissionHelper;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Codes: 2 starts WeChat auth, 5 starts QQ login, 112 asks for permission
     * group 0 and then posts 3, 9 runs the third-party login hook, and 10 calls onLoginResult with
     * empty strings.
     */
    public Handler dateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://微信登录
                    startWxLogin(SpellActivity.this);
                    break;
                case 5://qq登录

                    // The Tencent instance and its listener are created on the first QQ login and
                    // reused on later attempts, so the callbacks keep writing to the same fields.
                    if (tencent == null) {
                        tencent = Tencent.createInstance(qqAppId, SpellActivity.this);
                    }
                    if (qqLoginListener == null) {
                        qqLoginListener = new QqLoginListener();
                    }

                    tencent.login(SpellActivity.this, "all", qqLoginListener);
                    break;
                case 112:
                    // doRequestPermission calls the cancel listener on cancel, on all-granted and
                    // when no dialog is needed, so message 3 follows in each of those cases.
                    if (!doRequestPermission(0, new PermissionHelper.CancelListener() {
                        @Override
                        public void onCancel() {
                            dateHandler.sendEmptyMessage(3);
                        }
                    })) {
                        dateHandler.sendEmptyMessage(3);
                    }
                    break;
                case 9:

                    ShowHuaWeiLogin();

                    break;
                case 10:
                    onLoginResult("", "");
                    break;
            }

            super.handleMessage(msg);
        }

    };


    /**
     * Counts the assets in that folder whose names contain "writescene_" and do not end in
     * ".meta". For example, writescene_1, writescene_1.meta, writescene_2 and icon give 2. If the
     * listing throws IOException, the method returns 3.
     */
    public int GetAssetsWriteScenes() {
        try {
            String[] list = getAssets().list("PinYin/res/LevelWrite/Level1/resource_android");

            int valid = 0;
            for (int i = 0; i < list.length; i++) {
                if (!list[i].endsWith(".meta") && list[i].contains("writescene_")) {
                    valid++;
                }
            }
            return valid;
        } catch (IOException e) {
        }
        return 3;
    }

    private void thirdPartyLogin() {

        SpellApplication.getInstance().thirdLogin(this);

    }

    private Tencent tencent = null;
    private final String qqAppId = "YOUR_QQ_APP_ID";
    private QqLoginListener qqLoginListener = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkLaunchTask has finished this duplicate instance, no SDK or signature setup
        // runs for it.
        if (!checkLaunchTask()) return;

        signVerifier = new SignatureChecker(this);
        // Only the value 1 runs initUmeng here. Any other value skips SDK setup in onCreate, and
        // because initUmeng is public it can be called later.
        int isProtocol = SpellApplication.getInstance().getProtocol(this);
        if (isProtocol == 1) {
            initUmeng();
        }

    }

    /**
     * Handles an activity that is not the root of its task and was started by a MAIN/LAUNCHER
     * intent, such as a launcher-icon tap while the app's task already exists. It finishes that
     * copy instead of stacking a second one on top. Returns false only in that case.
     */
    private boolean checkLaunchTask() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Order matters: the phone auth helper exists before the subclass hook and SDK init, and OAID
     * fetching comes last.
     */
    public void initUmeng() {
        initPhoneAuthHelper();
        ApplicationAuthority();
        initSdk();
        fetchOaid();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check registers the listener only once per activity instance, however many
        // times onResume runs. onDestroy unregisters it.
        if (netChangeListener == null) {
            netChangeListener = new NetStateUtil.NetChangeListener() {
                @Override
                public void onNetStateChange(int state) {
                    switch (state) {
                        default:
                            break;
                        // Only state 997 shows the no-network toast. Every other state is ignored.
                        case 997:
                            Toast.makeText(SpellActivity.this, "没有监测到网络,请检查网络连接", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            NetStateUtil.registerNetState(this, netChangeListener);
        }

    }

    //-----------抽象方法，由子类实现------------------------------
    public abstract void ApplicationAuthority();

    /**
     * Created in onCreate after the launch-task check. checkSign, getAppSignature and setRealCer
     * all dereference it.
     */
    private SignatureChecker signVerifier;

    private NetStateUtil.NetChangeListener netChangeListener;

    private OneKeyLoginHelper oneKeyLoginHelper;

    /**
     * Runs inside initUmeng after the subclass's ApplicationAuthority and before the OAID fetch.
     */
    private void initSdk() {
        SpellApplication.getInstance().sdkInit(this);
        //推送token配置成和扫题token一样
        String deviceIDMD5 = DeviceConfig.getDeviceIdUmengMD5(this);
        // The push token and the scan token both get the same MD5 device id from the Umeng SDK,
        // stored in the playerprefs file.
        SpellActivity.this.saveStringPreference("UserDefault_PushToken_Spell", deviceIDMD5);
        SpellActivity.this.saveStringPreference("UserDefault_ScanToken_Spell", deviceIDMD5);

        SpellApplication.getInstance().onStart(this);

        // 打开qq互联sdk自动获取读写权限权限
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Runs only when GetOaidOpenFlag returns 1. In the callback, an empty OAID leaves the stored
     * oaid unchanged, and the current value goes to the SpellChannel object in Unity either way.
     */
    private void fetchOaid() {// OPPO获取唯一标识
        SpellLog.e("intOaid", "channel_id=" + SpellSetting.CHANNEL_ID);

        if (GetOaidOpenFlag() == 1) {

            UMConfigure.getOaid(this, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaide) {
                    SpellLog.e("OnGetOaid", "oaid=" + oaide);

                    if (!TextUtils.isEmpty(oaide)) {
                        oaid = oaide;
                    }
                    // Sent even when the fetched OAID was empty, so Unity still receives the value
                    // held in oaid.
                    UnityPlayer.UnitySendMessage("SpellChannel", "RequestOppoActivate", oaid);
                }
            });
        }
    }

    private void initPhoneAuthHelper() {
        // Created lazily, so repeated initUmeng calls reuse one helper. The
        // setPhoneNumberAuthHelper hook receives that helper's authHelper exactly once.
        if (oneKeyLoginHelper == null) {
            oneKeyLoginHelper = new OneKeyLoginHelper(this);
            setPhoneNumberAuthHelper(oneKeyLoginHelper.authHelper);
        }
    }


    /**
     * Empty by default. Subclasses can override it to keep the auth helper.
     */
    public void setPhoneNumberAuthHelper(PhoneNumberAuthHelper Helper) {

    }

    /**
     * Forwards the one-key token string unchanged to LoginOneKeyCallBack on the current Unity
     * receiver.
     */
    public void getOneKeyTokenSSuccess(String mTokenResult) {
        UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "LoginOneKeyCallBack", mTokenResult);
    }

    /**
     * Returns true only when the environment check passes and a token request with the argument
     * 5000 has been issued. It returns false when the environment is unavailable or when any step
     * throws.
     */
    public boolean oneKeyPhoneLogin() {
        try {
            if (this.oneKeyLoginStarted) {
                this.oneKeyLoginHelper.authHelper.quitLoginPage();
                this.oneKeyLoginHelper.authHelper.setAuthListener(null);
            }
            if (this.oneKeyLoginHelper.isEnvAvailable()) {
                this.oneKeyLoginHelper.requestLoginToken(5000);
                this.oneKeyLoginStarted = true;
                return true;
            }

        } catch (Exception e) {

        }
        return false;
    }

    public void clickDisAgreeOn() {
        AppUtils.showToast(this, "需要获得你的同意才可以继续使用APP");
    }

    /**
     * Returns the checker's isSignatureValid result unchanged.
     */
    public boolean checkSign() {
        if (signVerifier.isSignatureValid())
            return true;
        else
            return false;
    }

    public String getAppSignature(String hashType) {
        return signVerifier.computeCertDigest(hashType);
    }

    /**
     * Passes the expected SHA-1 string to the checker that checkSign uses.
     */
    public void setRealCer(String cer) {
        signVerifier.setExpectedSha1(cer);
    }

    /**
     * Shows a dialog that cannot be cancelled by touch or by the back key. Its only button ends
     * the app's process.
     */
    public void showVerifyAppSignResult() {
        final Dialog dialog = new Dialog(this, R.style.time_dialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verify_result_tip);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes the back key, so the dialog cannot be dismissed with it.
                // Other keys go through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        View btnSure = dialog.findViewById(R.id.id_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kills this process and then calls System.exit, so the app stops completely and
                // does not return to the dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The application object sees every activity result before the framework's default
        // handling runs.
        SpellApplication.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if onResume ever registered a listener.
        if (netChangeListener != null)
            NetStateUtil.unregisterNetState(this);
    }

    /**
     * Calls the QQ graph /oauth2.0/me endpoint with the saved accessToken and unionid=1. If the
     * body contains "unionid", it appends the id to qqUserInfo and sends LoginQQCallBack.
     * Otherwise it sends LoginQQFail. A non-200 response or an exception sends nothing to Unity.
     */
    public class FetchUnionIdTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public Integer doInBackground(Void... voids) {

            HttpURLConnection conn = null;
            try {
                // accessToken must already be set by QqLoginListener.onComplete, because
                // GetUnionIdCommand is started only from that chain.
                String stringUrl = SpellSetting.QQ_GRAPH_HOST + "/oauth2.0/me?access_token=" + accessToken + "&unionid=1";

                URL myURL = new URL(stringUrl);
                conn = (HttpURLConnection) myURL.openConnection();
                conn.setUseCaches(false);
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    if (stringBuilder.toString().contains("unionid")) {
                        // Takes the text between "unionid":" and the next quote. For a body
                        // containing "openid":"X","unionid":"U1"}, the first split leaves U1"},
                        // and the second split gives U1.
                        String unionid = stringBuilder.toString().split("\"unionid\":\"")[1].split("\"")[0];

                        Log.e("getGnionid", unionid);
                        // Appends to the string built by the user-info callback, giving for
                        // example openid=X,nickname=N,...,unionid=U1.
                        qqUserInfo += ",unionid=" + unionid;
                        UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "LoginQQCallBack", qqUserInfo);
                    } else {
                        UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "LoginQQFail", "登录失败");
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closes the connection and its stream on every path.
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {

        }
    }

    /**
     * On success it copies openid, access_token and expires_in into the fields and the Tencent
     * instance, then requests the user profile. If the login fails or is cancelled, it sends
     * LoginQQFail. Failures in the later profile request are only logged, so Unity gets no reply
     * for them.
     */
    public class QqLoginListener implements IUiListener {
        private QqLoginListener() {
        }

        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            try {
                openId = jsonObject.getString("openid");
                accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expires);
                // The token is read back from the Tencent instance after openid and access token
                // are set, so UserInfo is built with this login's credentials.
                qqToken = tencent.getQQToken();
                userInfo = new UserInfo(getApplicationContext(), qqToken);
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        Log.e("SpellActivity", "登录成功" + o.toString());
                        try {


                            JSONObject json = new JSONObject(o.toString());

                            String openIdBodyPart = "openid=" + openId;

                            // Each missing field gives an empty part while its comma stays, so
                            // positions stay fixed. For example, with no gender the string becomes
                            // openid=X,nickname=N,,province=P,...
                            String nicknameBodyPart = json.has("nickname") ? "nickname=" + json.getString("nickname") : "";

                            String genderBodyPart = json.has("gender") ? "gender=" + json.getString("gender") : "";

                            String provinceBodyPart = json.has("province") ? "province=" + json.getString("province") : "";

                            String cityBodyPart = json.has("city") ? "city=" + json.getString("city") : "";

                            String figureBodyPart = json.has("figureurl") ? "figureurl=" + json.getString("figureurl") : "";

                            String figureUrl1BodyPart = json.has("figureurl_1") ? "figureurl_1=" + json.getString("figureurl_1") : "";

                            String figureUrlQqBodyPart = json.has("figureurl_qq_1") ? "figureurl_qq_1=" + json.getString("figureurl_qq_1") : "";

                            String figureUrlQq2BodyPart = json.has("figureurl_qq_2") ? "figureurl_qq_2=" + json.getString("figureurl_qq_2") : "";


                            qqUserInfo = openIdBodyPart + "," + nicknameBodyPart + "," + genderBodyPart + "," + provinceBodyPart + "," + cityBodyPart + "," + figureBodyPart + "," + figureUrl1BodyPart + "," + figureUrlQqBodyPart + "," + figureUrlQq2BodyPart;

                            // Starts the union-id request only after qqUserInfo is built, because
                            // FetchUnionIdTask appends to it.
                            GetUnionIdCommand();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.e("SpellActivity", "登录失败" + uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        Log.e("SpellActivity", "登录取消");

                    }

                    @Override
                    public void onWarning(int i) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // An error and a cancel both send the same LoginQQFail message.
            UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "LoginQQFail", "登录失败");
        }

        @Override
        public void onCancel() {
            UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "LoginQQFail", "登录失败");
        }

        @Override
        public void onWarning(int i) {

        }
    }

    private UserInfo userInfo;
    public String accessToken;
    public String openId;
    public QQToken qqToken;
    public String qqUserInfo;


    /**
     * Static, so it is shared by every instance. It is reset to 0 on each WeChat auth request.
     */
    public static int wxType = 0;
    private String wxAppId = "YOUR_WECHAT_APP_ID";
    /**
     * Created and registered lazily by whichever of sendWxAuthRequest or isWxInstalled runs first.
     * The other then reuses it.
     */
    public IWXAPI wxApi = null;

    /**
     * 微信登录
     */
    public static void startWxLogin(SpellActivity activity) {
        activity.sendWxAuthRequest();
    }

    private void sendWxAuthRequest() {
        wxType = 0;

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
            wxApi.registerApp(wxAppId);
        }

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user-info access. The state value comes back unchanged in the
        // WeChat auth response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";

        wxApi.sendReq(req);
    }

    /**
     * Returns testPhoneNumber only while SpellLog.isDebugMode is set, and an empty string
     * otherwise.
     */
    public String GetTestPhoneNumber() {

        if (SpellLog.isDebugMode) {
            return testPhoneNumber;
        } else {
            return "";
        }

    }

    public void LogDebug(String log) {

        SpellLog.e("LogDebug", log);
    }

    /**
     * Default hook returning false. Handler message 10 calls it with two empty strings.
     */
    public boolean onLoginResult(String openId, String qqUserInfo) {

        return false;
    }

    /**
     * This entry point and the Show*Login methods below each hand the activity to the same
     * SpellApplication.thirdLogin.
     */
    public void YouXuePaiLogin() {
        SpellApplication.getInstance().thirdLogin(this);
    }

    public void ShowDushulangLogin() {
        SpellApplication.getInstance().thirdLogin(this);
    }
    public void ShowBuBuGaoLogin() {
        SpellApplication.getInstance().thirdLogin(this);
    }

    public void BaiduActionLogin() {
    }

    public void ShowHuaWeiLogin() {
        SpellLog.e("SpellActivity", "ShowHuaWeiLogin()~~~");

        thirdPartyLogin();
    }

    public String GetDushulangChineseId() {
        return "";
    }

    public void SetDushulangChineseId() {

    }


    public void ShowXiaoMiLogin() {
        SpellApplication.getInstance().thirdLogin(this);

    }

    public void ShowOppoLogin() {
        SpellApplication.getInstance().thirdLogin(this);
    }

    /**
     * Serializes the application's appChannelInfo with toJSONString on every call.
     */
    public String getChannelInfo() {

        SpellLog.e("SpellActivity", "getChannelInfo ````");
        return SpellApplication.getInstance().appChannelInfo.toJSONString();
    }

    /**
     * Returns an int so callers get 1 or 0. When WeChat is missing, it also shows a toast before
     * returning 0.
     */
    public int isWxInstalled() {

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
            wxApi.registerApp(wxAppId);

        }
        if (wxApi.isWXAppInstalled()) {

            return 1;
        } else {
            Toast.makeText(this, "未检测到微信程序", Toast.LENGTH_SHORT).show();
            return 0;
        }
    }

    /**
     * Asks for permission group 1 with no listener, so nothing follows the user's choice here.
     */
    public void applyRecordAudioPermission() {

        doRequestPermission(1, null);
    }

    public void showUnityLoadingDialog(String title) {
        UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "showLoadingDialog", title);
    }


    public void guestLogin() {
        UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "GuestLogin", "");
    }


    /**
     * Posts code 2 so the WeChat request starts from dateHandler's thread, not from the caller's
     * thread.
     */
    public void showWxLogin() {
        dateHandler.sendEmptyMessage(2);
    }

    public void showPhoneLoginePanel() {
        UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "showPhoneLoginPanel", "");
    }

    /**
     * Posts code 5, the QQ login case in dateHandler.
     */
    public void showQQLogin() {
        dateHandler.sendEmptyMessage(5);
    }

    /**
     * Sends DestroyObject to the current receiver only when the launch scene is not active.
     */
    public void destoryUnityLaunchObject() {
        if (!isLauchScene) {
            UnityPlayer.UnitySendMessage(SpellConstants.UNITY_SEND_MESSAGE_PARAMS, "DestroyObject", null);
        }
    }

    public void setCommonPath(String path) {

    }


    /**
     * flag must be a decimal integer string, or parseInt throws. "1" marks the launch scene and
     * targets CanvasLaunch, while any other number, such as "0", targets LaunchUIObject.
     */
    public void setLaunchSceneFlag(String flag) {

        if (flag.equals("1")) {
            // This is the SharedPreferences file Unity's PlayerPrefs uses on Android, so these
            // keys are shared with the Unity side.
            SharedPreferences sp = getSharedPreferences(this.getPackageName() + ".v2.playerprefs", MODE_PRIVATE);
            String userName = sp.getString("UserDefault_UserToken_Spell", "");
            // With no stored user token, it clears the parental password and mobile number and
            // sets the verification type to 1. Each commit writes synchronously.
            if (TextUtils.isEmpty(userName)) {
                sp.edit().putString("kUserSetting_ParentalVerificationPassword", "").commit();
                sp.edit().putString("UserDefault_UserMobile_Spell", "").commit();
                sp.edit().putInt("kUserSetting_ParentalVerificationType", 1).commit();
            }
        }

        isLauchScene = Integer.parseInt(flag) == 1;
        SpellConstants.UNITY_SEND_MESSAGE_PARAMS = isLauchScene ? "CanvasLaunch" : "LaunchUIObject";
    }

    public void initThirdSDK() {

    }

    /**
     * Writes to the same playerprefs file. commit finishes the write before returning.
     */
    public void saveStringPreference(String key, String value) {

        SharedPreferences sharePreferences = getSharedPreferences(this.getPackageName() + ".v2.playerprefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Replaced only when the OAID callback returns a non-empty value.
     */
    private String oaid = "00000000-0000-0000-0000-000000000000";


    public String getStrOaid() {
        return this.oaid;
    }


    /**
     * Uses AsyncTask's default executor, so union-id requests run one after another.
     */
    public void GetUnionIdCommand() {
        new FetchUnionIdTask().execute();
    }

    public int GetOaidOpenFlag() {

        return SpellApplication.getInstance().getOaidOpenFlag();
    }

    public String testPhoneNumber;

    /**
     * Joins the device model and the Umeng MD5 device id with "$", for example MODEL$abc123.
     */
    public String getDeviceParams() {

        String deviceIDMD5 = DeviceConfig.getDeviceIdUmengMD5(this);

        return Build.MODEL + "$" + deviceIDMD5;
    }

    /**
     * On API 23 and above, it asks directly for any missing permissions with no rationale dialog.
     * Its grant listener does nothing.
     */
    private void requestInitialPermissions() {
        PermissionHelper helper = new PermissionHelper(this);
        helper.setListener(new PermissionHelper.PermissionGrantListener() {
            @Override
            public void onAllGranted() {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!helper.hasAllPermissions()) {
                helper.requestMissingPermissions();
            }
        }
    }

    /**
     * Index -1 uses the helper's default permission set, and any other index selects a group.
     * Every path returns true. cancelListener is called after a grant, after a cancel, when
     * nothing is missing, or on systems below API 23.
     */
    public boolean doRequestPermission(int index, final PermissionHelper.CancelListener cancelListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (index == -1) {
                permissionHelper = new PermissionHelper(this);
            } else {
                permissionHelper = new PermissionHelper(this, index);
            }
            // Grant is reported through the same cancel callback, so callers such as message 112
            // get a single continuation for every outcome.
            permissionHelper.setListener(new PermissionHelper.PermissionGrantListener() {
                @Override
                public void onAllGranted() {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
            if (!permissionHelper.hasAllPermissions()) {
                // Collect the distinct rationales of all permissions not yet granted, one per line
                StringBuilder s = new StringBuilder();
                for (PermissionHelper.PermissionModel model : permissionHelper.getPermissionModels()) {
                    if (ContextCompat.checkSelfPermission(this, model.permission) != PackageManager.PERMISSION_GRANTED) {
                        String rationale = permissionHelper.getRationale(model.permission);
                        rationale.indexOf("，");

                        // Builds the dialog text from distinct rationales. Rationales A, B and A
                        // give "A\nB", because the second A is already contained in the text and
                        // is skipped.
                        if (s.length() != 0) {
                            if (s.indexOf(rationale) >= 0)
                                continue;

                            rationale = "\n" + rationale;
                        }

                        s.append(rationale);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage(s.toString())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the field, not a local, so onRequestPermissionsResult
                                // reaches this helper. A later doRequestPermission replaces the
                                // field.
                                permissionHelper.requestAllPermissions();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cancelListener != null) {
                                    cancelListener.onCancel();
                                }
                            }
                        });
                // Not cancelable, so the user must pick a button and exactly one of the two
                // callbacks runs.
                builder.setCancelable(false);
                builder.show();
                return true;
            } else {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                    return true;
                }
            }
        } else {
            if (cancelListener != null) {
                cancelListener.onCancel();
                return true;
            }
        }
        // 默认值表示成功
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field stays null until doRequestPermission runs on API 23 or above, and until then
        // results are not forwarded.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true by default. Subclasses can override it.
     */
    public boolean isNeedUpLoadException() {
        return true;
    }

}
