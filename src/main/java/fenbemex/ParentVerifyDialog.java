/*
 * Shows a modal dialog where a parent taps on-screen keys to enter a password, and on submit
 * compares it with the expected password, running onVerified on a match. Wrong attempts are
 * counted in SharedPreferences under keys stamped with the day, so counts carry across dialog
 * instances within one day; checkPassword reloads them before every check. Three consecutive
 * misses set a 60-second cooldown in epoch seconds, and six consecutive misses block further
 * attempts that day. Errors play a sound from a SoundPool and show an in-layout toast for 1.5 s,
 * during which all clicks are ignored.
 */
package fenbemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.config.VideoPlayerManager;

import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.onekeylogin.AppUtils;
import com.tellalia.brivilin.widget.PassWordEditText;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证密码界面
 */
public class ParentVerifyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String expectedPassword;
    private String accountName;

    /**
     * Applied to both axes of the root layout in bindViews; onCreate computes it before calling
     * bindViews.
     */
    private float scale = 1.0F;

    private TextView toastView;
    private PassWordEditText passwordInput;
    private ImageView cursorView;

    public SoundPool soundPool;
    public int errorSoundId;
    public int clickSoundId;
    /**
     * Stream id of the last click sound; showError stops it so the error sound does not play over
     * the click.
     */
    public int clickStreamId;
    /**
     * A digit tap is ignored once the input already holds this many characters.
     */
    public int maxLength = 16;

    public String promptText = "请选择输入家长验证密码";
    public String wrongPasswordMessage = "密码不正确，再仔细选择输入一次吧";
    public String lockedMessage = "密码连续输错3次,请60秒后再尝试";
    public String dailyLimitMessage = "今日密码尝试次数已用完,请通过重置密码修改";

    /**
     * Each counter key has a companion date key holding the yyyyMMdd day it was written; the
     * cooldown's date key is this name plus "_date".
     */
    public String consecutiveWrongKey = "PVUI_ConsecutiveWrong";
    public String consecutiveDateKey = "PVUI_ConsecutiveDate";
    public String dailyWrongKey = "PVUI_DailyWrong";
    public String dailyDateKey = "PVUI_DailyDate";
    public String cooldownUntilKey = "PVUI_CooldownUntil";

    /**
     * In-memory copies of the stored values, overwritten by each loadState; cooldownUntil is in
     * epoch seconds.
     */
    public int consecutiveWrong = 0;
    public int dailyWrong = 0;
    public long cooldownUntil = 0;
    public SharedPreferences prefs;

    private Runnable onVerified;
    private Runnable onCancel;
    /**
     * True during the 2-second window after the first Back press.
     */
    private boolean exitPending = false;

    private void initSounds() {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .build();
        errorSoundId = soundPool.load(getContext(), R.raw.parent_verify_error, 1);
        clickSoundId = soundPool.load(getContext(), R.raw.ui_click, 1);
    }

    /**
     * Days are formatted in the default time zone, so a count saved yesterday reads as 0 today.
     */
    public void loadState() {

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));

        String consecutiveDate = "";
        // A key stored with another type makes getString throw; the fallback "" never equals
        // today, so the counter is treated as 0.
        try {
            consecutiveDate = prefs.getString(consecutiveDateKey, "");
        } catch (Exception e) {
            consecutiveDate = "";
        }
        if (consecutiveDate.equals(today)) {
            consecutiveWrong = prefs.getInt(consecutiveWrongKey, 0);

        } else {
            consecutiveWrong = 0;
        }

        String dailyDate = "";
        try {
            dailyDate = prefs.getString(dailyDateKey, "");
        } catch (Exception e) {
            dailyDate = "";
        }
        if (dailyDate.equals(today)) {
            dailyWrong = prefs.getInt(dailyWrongKey, 0);

        } else {
            dailyWrong = 0;
        }

        // The cooldown may be stored as int or long (see saveCooldown); getLong throws on an int
        // value, the catch leaves storedCooldown at 0, and that leads to the int read.
        String cooldownDate = prefs.getString(cooldownUntilKey + "_date", "");
        if (cooldownDate.equals(today)) {
            long storedCooldown = 0;
            try {
                storedCooldown = prefs.getLong(cooldownUntilKey, 0);
            } catch (Exception e) {
            }
            if (storedCooldown == 0)
                cooldownUntil = prefs.getInt(cooldownUntilKey, 0);
        } else {
            cooldownUntil = 0;
        }
    }

    public void saveConsecutiveWrong() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        // Both edits commit synchronously, so the values are on disk before the next loadState
        // reads them.
        prefs.edit().putInt(consecutiveWrongKey, consecutiveWrong).commit();
        prefs.edit().putString(consecutiveDateKey, today).commit();
    }

    public void saveCooldown() {
        // The current epoch second plus 60 fits in an int, so this branch normally writes an int;
        // a larger value is written as a long under the same key.
        if (cooldownUntil <= Integer.MAX_VALUE)
            prefs.edit().putInt(cooldownUntilKey, (int) cooldownUntil).commit();
        else
            prefs.edit().putLong(cooldownUntilKey, cooldownUntil).commit();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        prefs.edit().putString(cooldownUntilKey + "_date", today).commit();
    }

    /**
     * Only the counters are zeroed; the date keys stay, so a loadState later the same day reads 0.
     */
    public void clearLockState() {
        prefs.edit().putInt(consecutiveWrongKey, 0).commit();
        prefs.edit().putInt(dailyWrongKey, 0).commit();
        prefs.edit().putInt(cooldownUntilKey, 0).commit();
    }

    public void saveDailyWrong() {
        prefs.edit().putInt(dailyWrongKey, dailyWrong).commit();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        prefs.edit().putString(dailyDateKey, today).commit();
    }


    /**
     * Each toggle posts the next one 500 ms later, giving a self-rescheduling blink.
     */
    private void toggleCursor() {
        cursorView.setVisibility(cursorView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        startCursorBlink();
    }

    public void startCursorBlink() {
        cursorView.postDelayed(() -> toggleCursor(), 500);
    }

    public void bindViews() {
        // 初始化视图
        toastView = findViewById(R.id.id_toast);
        passwordInput = findViewById(R.id.id_pwd_text);
        // 初始化点击
        findViewById(R.id.id_verify_sure).setOnClickListener(this);
        findViewById(R.id.id_close_img).setOnClickListener(this);
        findViewById(R.id.id_reset_pwd).setOnClickListener(this);
        findViewById(R.id.id_delete_btn).setOnClickListener(this);
        bindButtons(findViewById(R.id.id_button_ly1));
        bindButtons(findViewById(R.id.id_button_ly2));
        bindButtons(findViewById(R.id.id_button_ly3));
        // 释放音频资源
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The pool is released once on dismiss, and it and its id are cleared afterwards.
                if (errorSoundId != 0) {
                    soundPool.stop(errorSoundId);
                    soundPool.unload(errorSoundId);
                    soundPool.release();
                    soundPool = null;
                    errorSoundId = 0;
                }
            }
        });
        // 初始化屏幕适配
        View root = findViewById(R.id.id_root_ly);
        // scale was computed from the screen height in onCreate before this runs.
        root.setScaleX(scale);
        root.setScaleY(scale);

        loadState();
        cursorView = findViewById(R.id.id_edittext_cursor);
        startCursorBlink();
    }

    /**
     * Registers every direct child of a keypad row, so each key in the three rows reaches onClick.
     */
    public void bindButtons(LinearLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++)
            parent.getChildAt(i).setOnClickListener(this);
    }

    /**
     * Returns true when the attempt is blocked or rejected, after showing the reason and clearing
     * the input; false lets the caller go on. With partial true (a key tap) only the cooldown and
     * six-miss checks apply, so typing is stopped while locked but a tap never counts as a miss.
     */
    private boolean checkPassword(boolean partial) {

        loadState();

        // Both branches give seconds since the epoch, matching the unit of cooldownUntil.
        long now = System.currentTimeMillis() / 1000;
        if (Build.VERSION.SDK_INT >= 26) {
            now = Instant.now().atOffset(ZoneOffset.UTC).toEpochSecond();
        }
        if (now < cooldownUntil) {
            showError(lockedMessage);
            passwordInput.setText("");
            return true;
        }

        if (consecutiveWrong >= 6) {
            showError(dailyLimitMessage);
            passwordInput.setText("");
            return true;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString()) && !partial) {
            showError(promptText);
            passwordInput.clearRealText();
            return true;
        }

        // Compares with getStringText rather than getText, because onClick fills the shown text
        // with '*' for every character but the newest.
        if (!expectedPassword.equals(passwordInput.getStringText()) && !partial) {
            consecutiveWrong++;
            dailyWrong++;
            saveConsecutiveWrong();
            saveDailyWrong();
            // Misses 1 and 2 show wrongPasswordMessage; miss 3 sets cooldownUntil to now + 60;
            // misses 4 and 5, possible only after that cooldown, show wrongPasswordMessage again;
            // miss 6 and later show dailyLimitMessage. dailyWrong is saved but no check here reads
            // it.
            if (consecutiveWrong >= 6) {
                showError(dailyLimitMessage);
                passwordInput.setText("");
                return true;
            } else if (consecutiveWrong == 3) {
                showError(lockedMessage);
                cooldownUntil = now + 60;
                saveCooldown();
                passwordInput.setText("");
                return true;
            } else {
                showError(wrongPasswordMessage);
                passwordInput.setText("");
                return true;
            }
        }

        return false;
    }

    public void showError(String errorMsg) {
        soundPool.stop(clickStreamId);
        soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
        showToast(errorMsg);
    }

    public void showToast(String msg) {
        toastView.setVisibility(View.VISIBLE);
        toastView.setText(msg);
        toastView.removeCallbacks(null);
        // The toast hides itself 1500 ms later; onClick ignores taps while it is visible.
        toastView.postDelayed(() -> hideToast(), 1500);
    }

    private void hideToast() {
        toastView.setVisibility(View.GONE);
    }

    public ParentVerifyDialog(@NonNull Context context) {
        super(context, R.style.QPXAlertDialogStyle);
        this.context = context;
    }

    /**
     * Only this constructor sets expectedPassword and prefs, which checkPassword and loadState
     * read; the one-argument constructor leaves them null.
     */
    public ParentVerifyDialog(@NonNull Context context, String expectedPassword, String loginName) {
        this(context);
        this.expectedPassword = expectedPassword;
        this.accountName = loginName;
        prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public void showWithCallbacks(Runnable onVerified, Runnable onCancel) {
        this.onVerified = onVerified;
        this.onCancel = onCancel;
        show();
        // A dismiss released the sounds, so a later show loads them again.
        if (soundPool == null)
            initSounds();
    }

    @Override
    public void onClick(View v) {

        if (toastView.getVisibility() == View.VISIBLE)
            return;

        // Every key except reset plays the click sound, and the returned stream id is kept for
        // showError.
        if (v.getId() != R.id.id_reset_pwd)
            clickStreamId = soundPool.play(clickSoundId, 1, 1, 0, 0, 1);

        if (v.getId() == R.id.id_close_img) {
            dismiss();
            if (onCancel != null)
                onCancel.run();
        } else if (v.getId() == R.id.id_reset_pwd) {
            // The password dialog receives onCancel, so closing it reports a cancel to this
            // dialog's caller.
            new ParentalPasswordDialog(context, expectedPassword, accountName).showWithCallback(onCancel);
            dismiss();
        } else if (v.getId() == R.id.id_verify_sure) {
            submit();
        } else if (v instanceof TextView) {

            String inputText = passwordInput.getText().toString();

            if (v.getId() == R.id.id_delete_btn) {

                if (TextUtils.isEmpty(inputText)) {
                    return;
                }

                // The flag is set before setText so the input widget sees the change as a
                // deletion; the caret goes to length - 1, the new end of the shortened text.
                passwordInput.pendingDelete = true;
                passwordInput.setText(inputText.length() == 1 ? "" : inputText.substring(0, inputText.length() - 1));
                passwordInput.setSelection(inputText.length() - 1);
            } else {

                passwordInput.removeCallbacks(null);

                // A digit tap is refused only while the cooldown runs or after six consecutive
                // misses.
                if (checkPassword(true))
                    return;

                if (passwordInput.getText().toString().length() >= maxLength)
                    return;

                // The last visible character becomes '*' before the new digit is appended, so only
                // the newest digit stays readable: "**3" plus a tap on 5 gives "***5"; text that
                // is already all '*' is left as is.
                if (!TextUtils.isEmpty(inputText) && !inputText.matches("\\*+")) {
                    int length = inputText.length();
                    if (length == 1)
                        inputText = "*";
                    else
                        inputText = inputText.substring(0, length - 1) + "*";
                }

                passwordInput.setText(inputText + ((TextView) v).getText().toString());
                // Places the caret after the appended digit.
                passwordInput.setSelection(inputText.length() + 1);
            }
        }
    }

    public void submit() {

        if (checkPassword(false))
            return;

        // Success resets both memory and storage before dismissing; onVerified runs after the
        // dismiss.
        consecutiveWrong = 0;
        cooldownUntil = 0;
        clearLockState();
        dismiss();
        if (onVerified != null)
            onVerified.run();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局文件
        setContentView(R.layout.layout_parent_verfiy_pwd);
        // 点击外部不退出
        setCanceledOnTouchOutside(false);
        //设置window属性
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.x = 0;
        lp.y = 0;
        // With a screen height of 1080 px that px2dp turns into 360 dp: scale = 360 × 0.8462963 /
        // 305 ≈ 0.999, height = 914 px, width = 1021 × 1080 / 914 = 1206 px in integer arithmetic.
        int shortSize = AppUtils.getScreenHeight(context);
        float dp = AppUtils.px2dp(context, shortSize);
        float diff = 0.8462963F;
        if (VideoPlayerManager.debugFlag)
            diff = 0.6347857F;
        scale = dp * diff / 305;
        lp.height = (int) (shortSize * diff);
        lp.width = 1021 * shortSize / 914;
        dialogWindow.setAttributes(lp);

        // Must follow setContentView, since it looks up views, and the scale computation above,
        // since it applies scale.
        bindViews();
        AppUtils.hideBottomUIMenu(getWindow());
        initSounds();

        // The input cannot take focus, so only the on-screen keys edit it, and the soft keyboard
        // is hidden.
        passwordInput.setFocusable(false);
        passwordInput.setFocusableInTouchMode(false);
        passwordInput.requestFocus();

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按两次退出app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second Back press within 2 s ends the whole process. A Timer thread clears the
            // flag after that window and then ends.
            if (!exitPending) {
                Toast.makeText(context, "再按一次退出" + context.getResources().getString(context.getApplicationInfo().labelRes), Toast.LENGTH_SHORT).show();
                exitPending = true;
                // The Timer runs on its own thread, so exitPending is cleared off the UI thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                        timer.cancel();
                    }
                }, 2000);
            } else {
                System.exit(0);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
