/*
 * A full-screen dialog where the user sets or resets a numeric parental-control password,
 * confirmed by a four-character SMS code sent to a masked phone number. The user types the
 * password twice, and validatePasswords screens both entries before anything goes to AccountApi.
 * Requesting a code disables the send button until onSendCodeResult either starts a 60-second
 * countdown or restores the button. Submitting sends the phone, code and password, and
 * onPasswordSetResult saves the password and clears the failure counters in SharedPreferences. A
 * shared loading overlay blocks other clicks while a request runs, and a message panel shows
 * results until its confirm button is pressed.
 */
package fenbemex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.config.VideoPlayerManager;
import app.service.AccountApi;
import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.onekeylogin.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Popup for setting a new parental-control password via SMS verification.
 *
 * Handles password validation (6+ digits, no repeats/sequences),
 * SMS send with countdown, and account-service password update.
 */
public class ParentalPasswordDialog extends Dialog implements View.OnClickListener {

    /** Phone number used for SMS verification */
    public String phoneNumber = "";
    private EditText verifyCodeInput;
    /**
     * countdownView shows the remaining seconds while sendCodeButton stays disabled;
     * startCountdown hides it and re-enables the button when the count reaches zero.
     */
    private TextView sendCodeButton, countdownView;
    private EditText confirmInput;
    private EditText resetInput;
    /**
     * Filled only by validatePasswords from the first input; verifyCode sends it and
     * onPasswordSetResult persists it, so validation must run before either.
     */
    public String password;
    public String confirmPassword;
    /** Non-empty when an existing password is being reset */
    public String resetState = "";
    private ImageView resetEyeIcon;
    private ImageView confirmEyeIcon;
    private Context context;
    private TextView toastView;
    /**
     * Computed in onCreate from the screen height and applied as a view scale in initViews; 1.0
     * until then.
     */
    private float scale = 1.0f;
    private View loadingView;
    private TextView messageText;
    /** Back press pending exit confirmation */
    private boolean exitPending = false;
    private View messageLayout;
    private View rootLayout;
    /**
     * Run after the dialog is dismissed by close or cancel, or by confirming the success message;
     * null means dismissal runs nothing further.
     */
    private Runnable dismissCallback;
    /**
     * Counts down from 60 after a successful send; at 0 the send button is restored.
     */
    public int countdownSeconds;

    // ---- Validation and error messages ----
    public String emptyPasswordMsg = "密码不能为空，请输入密码";
    public String shortPasswordMsg = "密码长度不足6位，请重新输入";
    public String digitsOnlyMsg = "密码仅支持数字，不能包含字母/特殊符号/空格";
    public String repeatedDigitsMsg = "密码不能全为相同数字（如111111），请设置复杂度更高的密码";
    public String sequentialDigitsMsg = "密码不能为连续数字（如123456），请更换密码";
    public String emptyConfirmMsg = "确认密码不能为空，请再次输入密码";
    public String mismatchMsg = "两次输入的密码不一致，请重新核对输入";
    public String confirmShortMsg = "确认密码长度不足6位，请重新输入";
    public String emptyCodeMsg = "验证码不能为空，请输入短信验证码";
    public String wrongCodeMsg = "验证码错误，请核对后重新输入";
    public String expiredCodeMsg = "验证码已过期，请重新获取验证码";
    public String tooFrequentMsg = "发送验证码过于频繁，请60秒后重试";
    public String sendFailedMsg = "获取验证码失败，请稍后重试";
    public String fourDigitsMsg = "请输入四位数字验证码";

    /**
     * @param resetState "" for new set, non-empty for reset (changes the titles)
     * @param phoneNumber phone for verification (may be empty)
     */
    public ParentalPasswordDialog(@NonNull Context context, String resetState, String phoneNumber) {
        super(context, R.style.QPXAlertDialogStyle_NEW);
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.resetState = resetState;
    }

    /**
     * The server message is matched by substring: a wrong code or an expired code shows a fixed
     * toast, and any other non-empty text opens the message panel with a prefix. An empty failure
     * message shows nothing beyond hiding the loading overlay.
     */
    private void onPasswordSetResult(boolean success, String message) {
        String msg;
        if (!success) {
            if (message.contains("验证码错误")) {
                msg = wrongCodeMsg;
                showError(msg);
            } else if (message.contains("过期")) {
                msg = expiredCodeMsg;
                showError(msg);
            } else if (!TextUtils.isEmpty(message)) {
                // A message that already begins with a full-width comma gets the short prefix, so
                // the two strings join without a doubled separator.
                String prefix = message.startsWith("，") ? "密码设置失败" : "密码设置失败，请稍后重试,";
                msg = prefix + message;
                showMessage(msg);
            }
        } else {
            // Persist new parental password
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
            prefs.edit().putString("kUserSetting_ParentalVerificationPassword", password).commit();
            // Reset the verification failure counters
            prefs.edit().putInt("PVUI_ConsecutiveWrong", 0).commit();
            prefs.edit().putInt("PVUI_DailyWrong", 0).commit();
            prefs.edit().putInt("PVUI_CooldownUntil", 0).commit();
            prefs.edit().putInt("PVUI_ConsecutiveDate", 0).commit();
            prefs.edit().putInt("PVUI_DailyWrong", 0).commit();
            prefs.edit().putInt("PVUI_DailyDate", 0).commit();

            // The form is hidden so only the success panel remains; its confirm button then
            // matches the success text in onClick and dismisses the dialog.
            rootLayout.setVisibility(View.GONE);
            msg = "密码设置成功";
            showMessage(msg);
        }
        // Hide the loading overlay once the result is handled
        loadingView.post(new Runnable() {
            public void run() {
                hideLoading();
            }
        });
    }

    /** Hide the confirmation toast */
    private void hideToast() {
        toastView.setVisibility(View.GONE);
    }

    /** Tick the countdown timer every second. */
    private void tickCountdown() {
        // Each tick is scheduled by startCountdown one second after the previous one, and calling
        // it again keeps the chain going until the count is zero; for example 60 gives sixty ticks
        // before the reset.
        countdownSeconds--;
        countdownView.setText(countdownSeconds + "s");
        startCountdown();
    }

    /**
     * Stores the callback before showing, so a later close, cancel or success confirmation can run
     * it after dismiss.
     */
    public void showWithCallback(Runnable runnable) {
        dismissCallback = runnable;
        show();
    }

    /** Hides the toast; a newer toast cancels the pending one */
    private final Runnable hideToastTask = new Runnable() {
        public void run() {
            hideToast();
        }
    };

    /**
     * Removing the pending hide first gives every new toast its full duration: a 1500 ms toast
     * shown at t=0 and another at t=1000 stays visible until t=2500.
     */
    public void showToast(String message, int duration) {
        toastView.setVisibility(View.VISIBLE);
        toastView.setText(message);
        toastView.removeCallbacks(hideToastTask);
        toastView.postDelayed(hideToastTask, duration);
    }

    // ---- Password validation ----

    public boolean validatePasswords() {
        // Returns true when a check failed and an error toast was shown, false when both entries
        // pass. Checks run in order and stop at the first failure, for example "abc123" passes the
        // length check and fails as non-digits.
        String error = "";
        password = resetInput.getText().toString();
        confirmPassword = confirmInput.getText().toString();

        if (TextUtils.isEmpty(password) || password.trim().length() == 0) {
            error = emptyPasswordMsg;
        } else if (password.length() < 6) {
            error = shortPasswordMsg;
        } else if (!isAllDigits(password)) {
            error = digitsOnlyMsg;
        } else if (password.matches("^(\\d)\\1*$")) {
            error = repeatedDigitsMsg;
        } else if (isSequential(password)) {
            error = sequentialDigitsMsg;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            error = emptyConfirmMsg;
        } else if (!password.equals(confirmPassword)) {
            error = mismatchMsg;
        } else if (confirmPassword.length() < 6) {
            error = confirmShortMsg;
        } else {
            // Valid input returns without a toast, so callers treat false as permission to
            // continue.
            return false;
        }
        showError(error);
        return true;
    }

    public void showError(String message) {
        showToast(message, 1500);
    }

    /**
     * A delayed tick is posted only while seconds remain; otherwise the countdown is hidden and
     * the send button gets back its enabled text, colour and background.
     */
    public void startCountdown() {
        if (countdownSeconds > 0) {
            countdownView.postDelayed(new Runnable() {
                public void run() {
                    tickCountdown();
                }
            }, 1000);
        } else {
            countdownView.setVisibility(View.GONE);
            sendCodeButton.setBackgroundResource(R.mipmap.bd00005);
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(context.getResources().getColor(R.color.verify_code_send));
        }
    }

    /**
     * Clicks are ignored while the loading overlay is visible, or while the message panel is
     * visible unless the click is its confirm button. The loading close button hides the overlay
     * and then falls through to the final early return.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_loading_close) {
            loadingView.setVisibility(View.GONE);
        } else if (loadingView.getVisibility() == View.VISIBLE ||
                (messageLayout.getVisibility() == View.VISIBLE && view.getId() != R.id.id_msg_sure)) {
            return;
        }

        Runnable callback;
        // Both eye buttons flip between the masking transformation and plain text and swap the
        // icon; instanceof decides which state is current.
        if (view.getId() == R.id.id_pwd_sure_visiblity_ly) {
            String pwd = confirmInput.getText().toString();
            if (confirmInput.getTransformationMethod() instanceof PasswordMaskTransformation) {
                // The cursor is moved to the end of the text so toggling the mask leaves the caret
                // after the last character.
                confirmInput.setSelection(TextUtils.isEmpty(pwd) ? 0 : pwd.length());
                confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmEyeIcon.setBackgroundResource(R.mipmap.keshibtn2);
            } else {
                confirmInput.setTransformationMethod(new PasswordMaskTransformation());
                confirmEyeIcon.setBackgroundResource(R.mipmap.keshibtn1);
                confirmInput.setSelection(TextUtils.isEmpty(pwd) ? 0 : pwd.length());
            }
            return;
        }
        if (view.getId() == R.id.id_pwd_reset_visiblity_ly) {
            String pwd = resetInput.getText().toString();
            if (resetInput.getTransformationMethod() instanceof PasswordMaskTransformation) {
                resetInput.setSelection(TextUtils.isEmpty(pwd) ? 0 : pwd.length());
                resetInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                resetEyeIcon.setBackgroundResource(R.mipmap.keshibtn2);
            } else {
                resetInput.setTransformationMethod(new PasswordMaskTransformation());
                resetEyeIcon.setBackgroundResource(R.mipmap.keshibtn1);
                resetInput.setSelection(TextUtils.isEmpty(pwd) ? 0 : pwd.length());
            }
            return;
        }

        // Dismisses first and only then runs the stored callback at the end of the method; without
        // a callback the method returns.
        if (view.getId() == R.id.id_close_img || view.getId() == R.id.id_cancel_text) {
            dismiss();
            if (dismissCallback != null) {
                callback = dismissCallback;
            } else {
                return;
            }
        } else if (view.getId() == R.id.id_verify_code_btn) {
            // A code is requested only when both password entries are valid and a phone number
            // exists; the button is locked until onSendCodeResult answers.
            if (!validatePasswords()) {
                if (TextUtils.isEmpty(phoneNumber)) {
                    showError("手机号码不能为空！");
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    sendCodeButton.setBackgroundResource(R.mipmap.bd00006);
                    sendCodeButton.setText("正在获取");
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(context.getResources().getColor(R.color.verify_code_get));
                    AccountApi.sendSms(context, phoneNumber,
                            (success, message) -> onSendCodeResult(success, message));
                }
            }
            return;
        } else if (view.getId() == R.id.id_sure_text) {
            // verifyCode validates the passwords again, since they may have changed after the code
            // was sent.
            verifyCode();
            return;
        } else if (view.getId() != R.id.id_msg_sure) {
            return;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            showError("手机号码不能为空！");
            return;
        } else if (messageText.getText().toString().contains("设置成功")) {
            dismiss();
            if (dismissCallback != null) {
                callback = dismissCallback;
            } else {
                return;
            }
        } else {
            messageLayout.setVisibility(View.GONE);
            return;
        }
        // Reached only from the two dismiss branches, after a non-null callback has been picked.
        callback.run();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent_verify_set_pwd);
        setCanceledOnTouchOutside(false);

        // Setup dialog window params
        Window window = getWindow();
        // A transparent background with a full-screen window lets the layout draw its own frame,
        // centred with no offset.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        int screenHeight = AppUtils.getScreenHeight(context);
        float dpHeight = AppUtils.px2dp(context, screenHeight);
        // Example: a screen 720 dp high gives 720 × 0.6824074 / 246 ≈ 1.997, and one 360 dp high
        // gives about 0.999.
        scale = (dpHeight * 0.6824074f) / 246.0f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Prevent keyboard pushing layout — dialog stays stable
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The views are looked up only after setContentView, so initViews must follow it; the
        // system bars are hidden afterwards on the same window.
        initViews();
        AppUtils.hideBottomUIMenu(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press arms exitPending for 2 s; a second press within that window ends the
        // whole process, not just the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                String hint = "再按一次退出" + context.getResources().getString(context.getApplicationInfo().labelRes);
                Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                exitPending = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        exitPending = false;
                        timer.cancel();
                    }
                }, 2000);
                // Returning false from both branches leaves the key unconsumed; exitPending is
                // cleared from the Timer's own thread after 2 s.
                return false;
            }
            System.exit(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the views, installs this dialog as click listener for every button, and applies the
     * scale from onCreate to the form, the overlay and the message panel.
     */
    private void initViews() {
        confirmInput = findViewById(R.id.id_edittext_sure);
        resetInput = findViewById(R.id.id_edittext_reset);
        confirmInput.setTransformationMethod(new PasswordMaskTransformation());
        resetInput.setTransformationMethod(new PasswordMaskTransformation());
        confirmEyeIcon = findViewById(R.id.id_pwd_sure_visiblity);
        findViewById(R.id.id_pwd_sure_visiblity_ly).setOnClickListener(this);
        resetEyeIcon = findViewById(R.id.id_pwd_reset_visiblity);
        findViewById(R.id.id_pwd_reset_visiblity_ly).setOnClickListener(this);
        loadingView = findViewById(R.id.id_loading_ly);
        toastView = findViewById(R.id.id_toast);
        initPhoneAndTitles();
        findViewById(R.id.id_close_img).setOnClickListener(this);
        sendCodeButton = findViewById(R.id.id_verify_code_btn);
        sendCodeButton.setOnClickListener(this);
        countdownView = findViewById(R.id.id_verify_code_countdown_btn);
        findViewById(R.id.id_cancel_text).setOnClickListener(this);
        findViewById(R.id.id_sure_text).setOnClickListener(this);
        findViewById(R.id.id_msg_sure).setOnClickListener(this);
        rootLayout = findViewById(R.id.id_root_ly);
        // On a pad (debugFlag) the form shrinks to about 75% (5000/6666) of scale and the message to
        // 68%; the loading overlay always uses the full scale.
        rootLayout.setScaleX(VideoPlayerManager.debugFlag ? scale * 5000.0f / 6666.0f : scale);
        rootLayout.setScaleY(VideoPlayerManager.debugFlag ? scale * 5000.0f / 6666.0f : scale);
        loadingView.setScaleY(scale);
        loadingView.setScaleX(scale);
        messageLayout = findViewById(R.id.id_msg_ly);
        messageLayout.setScaleY(VideoPlayerManager.debugFlag ? scale * 68.0f / 100.0f : scale);
        messageLayout.setScaleX(VideoPlayerManager.debugFlag ? scale * 68.0f / 100.0f : scale);
        messageText = findViewById(R.id.id_msg_text);
    }

    private void initPhoneAndTitles() {
        verifyCodeInput = findViewById(R.id.id_verify_code_text);
        // Mask phone number: keep first 3 and last 4 digits
        TextView phoneView = findViewById(R.id.id_edittext_phone);
        // The characters at positions 3 to 6 are replaced, so "13812345678" shows as
        // "138****5678". StringBuilder clamps an end past the length, but a start past it throws,
        // so the number needs at least three characters.
        if (!TextUtils.isEmpty(phoneNumber)) {
            StringBuilder masked = new StringBuilder(phoneNumber);
            masked.replace(3, 7, "****");
            phoneView.setText(masked.toString());
        }
        ((TextView) findViewById(R.id.id_title)).setText(
                TextUtils.isEmpty(resetState) ? "家长验证密码设置" : "家长验证密码重置");
        ((TextView) findViewById(R.id.id_pwd_input)).setText(
                TextUtils.isEmpty(resetState) ? "设置密码" : "重置密码");
        // The overlay's close button is registered here, alongside the title setup, rather than in
        // initViews.
        findViewById(R.id.id_loading_close).setOnClickListener(this);
    }

    /**
     * The panel stays open until its confirm button is pressed; onClick reads this text to decide
     * whether to dismiss.
     */
    private void showMessage(String message) {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns true if the string is a strictly ascending or descending digit sequence.
     * Examples: 123456, 654321, 12345678.
     * Non-ascending/descending cases like 112233, 135790 return false.
     */
    private static boolean isSequential(String s) {
        // The input is trimmed before checking. The first pair sets the step of +1 or −1, and
        // every later pair must repeat it.
        if (s == null) return false;
        s = s.trim();
        if (s.length() < 2) return false;
        char c0 = s.charAt(0);
        char c1 = s.charAt(1);
        if (!Character.isDigit(c0) || !Character.isDigit(c1)) return false;
        // diff=1 means ascending, diff=-1 means descending
        int diff = c1 - c0;
        if (diff != 1 && diff != -1) return false;
        // The loop starts again at index 1 and checks the first pair a second time; "123456"
        // passes every step, while "124" fails at index 2 because 4 − 2 is 2.
        for (int i = 1; i < s.length(); i++) {
            char prev = s.charAt(i - 1);
            char curr = s.charAt(i);
            if (!Character.isDigit(curr)) return false; // contains non-digit → not sequential
            if (curr - prev != diff) return false;       // non-uniform increment/decrement → false
        }
        return true;
    }

    private boolean isAllDigits(String s) {
        // The pattern must match the whole string, so one non-digit anywhere, including a space,
        // fails it.
        return s.matches("\\d+");
    }

    /** Validate the input, then submit the SMS code and the new password. */
    private void verifyCode() {
        // A failed check has already shown its toast, so the method only returns.
        if (validatePasswords()) return;

        String verifyCode = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showError(emptyCodeMsg);
        } else if (verifyCode.length() != 4) {
            showError(fourDigitsMsg);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // The loading overlay blocks other clicks until onPasswordSetResult hides it.
            AccountApi.login(context, phoneNumber, verifyCode, password,
                    (success, message) -> onPasswordSetResult(success, message));
        }
    }

    // ---- SMS send ----

    /** On success, shows a 60-second countdown; otherwise reports the error. */
    private void onSendCodeResult(boolean success, String message) {
        // The overlay is hidden before either branch, so the failure messages below are not
        // blocked by the click guard.
        loadingView.setVisibility(View.GONE);
        if (success) {
            // The send button stays disabled with its waiting text while the countdown runs.
            countdownSeconds = 60;
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(countdownSeconds + "s");
            startCountdown();
        } else {
            String errMsg;
            if (message.contains("频繁")) {
                errMsg = tooFrequentMsg;
                showError(errMsg);
            } else if (!TextUtils.isEmpty(message)) {
                // Unlike the password result, only messages beginning with a full-width comma get
                // a prefix; others are shown as received.
                String prefix = message.startsWith("，") ? "获取验证码失败" : "";
                errMsg = prefix + message;
                showMessage(errMsg);
            } else {
                errMsg = sendFailedMsg;
                showError(errMsg);
            }
            // Reset button to "send code" state
            sendCodeButton.setBackgroundResource(R.mipmap.bd00005);
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(context.getResources().getColor(R.color.verify_code_send));
        }
    }
}
