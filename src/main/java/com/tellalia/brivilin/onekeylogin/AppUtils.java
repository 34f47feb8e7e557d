/*
 * Static helpers for an Android app: reflective creation of login and SDK objects, screen-size and
 * dp/px conversion, full-screen window flags, toasts from any thread, and a parent verification
 * gate. showParentVerify first reads stored settings through tryPasswordVerify. If those settings
 * ask for password verification, a password dialog runs; otherwise a math dialog runs. Either way,
 * the caller's success or cancel Runnable is invoked from the dialog's callback.
 */
package com.tellalia.brivilin.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tellalia.brivilin.sdk.login.ILogin;
import com.tellalia.brivilin.sdk.login.ISdkUtil;

import java.lang.reflect.Constructor;

import fenbemex.MathVerifyDialog;
import fenbemex.ParentVerifyDialog;

public class AppUtils {

    public static boolean isNeedParentVerify = true;


    /**
     * 获取WindowManager的Display对象
     */
    private static Display getWindowDisplay(final Context con) {
        return ((WindowManager) con.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }


    /**
     * 反射创建对象
     */
    private static Object createInstance(String className, Class[] parameterTypes, Object[] initArgs) {
        // Returns null on any failure: an unknown class, no public constructor matching
        // parameterTypes, or a constructor that throws.
        Object object = null;
        try {
            Class<?> loginClassType = Class.forName(className);
            Constructor loginConstructor = loginClassType.getConstructor(parameterTypes);
            object = loginConstructor.newInstance(initArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static ILogin createLogin(String className, Activity ac) {
        Class[] parameterTypes = new Class[]{Activity.class};
        Object[] initArgs = new Object[]{ac};
        // The class needs a public constructor taking exactly an Activity. The cast sits outside
        // createInstance's try, so a class that is not an ILogin throws ClassCastException to the
        // caller.
        Object instance = createInstance(className, parameterTypes, initArgs);
        return instance != null ? (ILogin) instance : null;
    }

    public static ISdkUtil createSdkUtil(String className, Context ac) {
        Class[] parameterTypes = new Class[]{Context.class};
        Object[] initArgs = new Object[]{ac};
        // Same rules as createLogin, but with a public constructor taking a Context; the cast is
        // likewise unguarded.
        Object instance = createInstance(className, parameterTypes, initArgs);
        return instance != null ? (ISdkUtil) instance : null;
    }

    public static int dp2px(Context context, float dpValue) {

        try {

            final float scale = context.getResources().getDisplayMetrics().density;

            // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5 + 0.5,
            // giving 28.
            return (int) (dpValue * scale + 0.5f);

        } catch (Exception e) {

            // With no usable resources, the value is treated as density 1 and truncated.
            return (int) dpValue;

        }

    }

    public static Point getDisplayScreen(final Context con) {
        DisplayMetrics dm = new DisplayMetrics();
        Point ps = new Point();
        // getRealSize counts the full display, including system bars, unlike the metrics used by
        // getPhoneHeightPixels.
        getWindowDisplay(con).getRealSize(ps);
        return ps;
    }

    /**
     * 获得手机可用高度
     */
    public static int getPhoneHeightPixels(Context activity) {
        int result = 0;
        WindowManager windowManager = ((WindowManager)
                activity.getSystemService(activity.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            // If no WindowManager is returned, dm keeps its default zero fields, so the result is
            // 0.
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        result = dm.heightPixels;
        return result;
    }

    /**
     * 获得手机可用宽度
     */
    public static int getPhoneWidthPixels(Context activity) {
        int result = 0;
        WindowManager windowManager = ((WindowManager)
                activity.getSystemService(activity.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        result = dm.widthPixels;
        return result;
    }


    /**
     * 获取真实的屏幕高度，包括虚拟键的高度
     */
    public static int getScreenHeight(Context ctx) {
        return getDisplayScreen(ctx).y;
    }

    /**
     * 获取真实的屏幕宽度
     */
    public static int getScreenWidth(Context ctx) {
        return getDisplayScreen(ctx).x;
    }


    public static void hideBottomUIMenu(Window window) {
        //隐藏虚拟按键，并且全屏
        View v = window.getDecorView();
        // Below API 19 only the navigation bar is hidden; from 19 on, the sticky immersive and
        // fullscreen flags are added as well.
        if (Build.VERSION.SDK_INT < 19) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            v.setSystemUiVisibility(uiOptions);
        }

        final WindowManager.LayoutParams params = window.getAttributes();
        // The navigation-hiding flag is also written into the window attributes, which the decor
        // view flags above do not cover.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);

    }


    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static int px2dp(Context context, float pxValue) {

        try {

            final float scale = context.getResources().getDisplayMetrics().density;

            // Rounds to nearest, e.g. 28px at density 2.75 is about 10.18 + 0.5, giving 10.
            return (int) (pxValue / scale + 0.5f);

        } catch (Exception e) {
            return (int) pxValue;
        }

    }

    public static void showToast(final Context context, final String content) {
        if (isOnMainThread()) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Off the main thread, context has to be an Activity, or this cast throws
            // ClassCastException.
            Activity activity = ((Activity) context);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * 初始入口父母验证
     *
     * @param context    触发模块的上下文
     * @param successAction 验证成功回调
     * @param cancelAction  验证取消/失败回调
     */
    public static void showParentVerify(Context context,

                                        Runnable successAction,
                                        Runnable cancelAction) {

        // When a password dialog was shown, the math dialog is skipped entirely.
        if (tryPasswordVerify(context, successAction, cancelAction)) {
            return;

        }

        MathVerifyDialog dialog = new MathVerifyDialog(context);
        dialog.setCallback(new MathVerifyDialog.VerifyCallback() {
            @Override

            public void onCorrect() {
                // The dialog is dismissed before successAction runs. The cancel path below only
                // runs cancelAction and does not dismiss it here.
                dialog.dismiss();
                if (successAction != null) successAction.run();

            }


            @Override
            public void cancel() {
                if (cancelAction != null) cancelAction.run();
            }
        });

        dialog.show();

    }


    private static boolean tryPasswordVerify(Context context,

                                             Runnable successAction,
                                             Runnable cancelAction) {

        // The file name follows the package name, e.g. "com.tellalia.brivilin" reads
        // "com.tellalia.brivilin.v2.playerprefs".
        SharedPreferences preference = context.getSharedPreferences(

                context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);

        // Missing keys read as empty strings and are passed to the dialog unchanged.
        String kUserSetting_ParentalVerificationPassword = preference.getString("kUserSetting_ParentalVerificationPassword", "");
        String UserDefault_UserMobile_Spell = preference.getString("UserDefault_UserMobile_Spell", "");

        // 验证类型: 2为密码验证

        int kUserSetting_ParentalVerificationType = preference.getInt("kUserSetting_ParentalVerificationType", 1);

        // The type defaults to 1 when unset, so only a stored value of 2 chooses the password
        // dialog.
        if (kUserSetting_ParentalVerificationType == 2) {

            // 需要密码验证

            ParentVerifyDialog dialog = new ParentVerifyDialog(context, kUserSetting_ParentalVerificationPassword, UserDefault_UserMobile_Spell);

            dialog.showWithCallbacks(

                    () -> { if (successAction != null) successAction.run();

            },
                    () -> { if (cancelAction != null) cancelAction.run();

            });

            // True tells showParentVerify that a dialog now owns the callbacks.
            return true;

        }

        return false;

    }
}
