/*
 * Robolectric tests of the parental check that AppUtils.showParentVerify opens. With no settings
 * stored it opens a MathVerifyDialog. Storing verification type 2 with a password and phone opens
 * a ParentVerifyDialog, whose reset link leads on to a ParentalPasswordDialog for SMS codes. The
 * success and cancel callbacks append to the shared results list, and each test compares that
 * list's toString. setUp must run Host.prepare before Host.start, then point
 * SpellSetting.ACCOUNT_SERVER at a fresh ReplacementServer so code requests reach it; tearDown
 * stops that server. Helpers tap views with performClick, then idle the host before reading
 * results.
 */
package fenbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellalia.app.chinese.Host;
import com.tellalia.app.chinese.UnityPlayerActivity;
import com.tellalia.brivilin.SpellSetting;
import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.onekeylogin.AppUtils;
import com.tellalia.brivilin.widget.PassWordEditText;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ParentCheckTest {

    /**
     * The mobile number stored for the password dialogs and looked up with server.codeFor; its
     * middle four digits show masked as 138****0000.
     */
    private static final String PHONE = "13800000000";

    private UnityPlayerActivity activity;
    /**
     * The preferences file that the password tests write the verification type, password, phone
     * and wrong-attempt counters into.
     */
    private SharedPreferences prefs;
    private ReplacementServer server;
    /**
     * JUnit makes a new instance for each test, so the list starts empty in every test; callbacks
     * append "success" or "cancel" in the order they fire.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        activity = Host.start();
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        server = new ReplacementServer(0);
        SpellSetting.ACCOUNT_SERVER = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Dialog showParentVerify() {
        // Both callbacks write to results, so later tests read "[cancel]" or "[success]" no matter
        // which dialog the call opened.
        AppUtils.showParentVerify(activity, () -> results.add("success"), () -> results.add("cancel"));
        Host.idle();
        // Host.idle runs the posted show first, so the latest dialog is the one this call opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // ---- math check ----

    private static final int[] KEYS = {0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9};

    /**
     * Both factors are read from their labels, so the helpers answer whatever the dialog drew.
     */
    private static int product(Dialog dialog) {
        return Integer.parseInt(text(dialog, R.id.txt_factor1)) * Integer.parseInt(text(dialog, R.id.txt_factor2));
    }

    /** Taps the answer's digits, tens first; wrong turns a right answer into a wrong one. */
    private void answer(Dialog dialog, boolean wrong) {
        int product = product(dialog);
        // For a two-digit product the tens digit is tapped first, so 7 × 8 = 56 taps key 5 and
        // then key 6, while 3 × 2 = 6 taps key 6 only.
        int first = product < 10 ? product : product / 10;
        if (wrong) {
            // Maps 1..8 to 2..9 and 9 to 1, so the tapped digit always differs from the right one
            // while staying a key that exists: a first digit of 5 becomes 6.
            first = first % 9 + 1;
        }
        // KEYS holds 0 at index 0 so that each index equals the digit on its key.
        dialog.findViewById(KEYS[first]).performClick();
        if (product >= 10) {
            dialog.findViewById(KEYS[product % 10]).performClick();
        }
        // Results are read only after this idle, so they include anything the dialog hands on
        // after a delay.
        Host.idleFor(600);
    }

    @Test
    public void mathCheckRightAnswerRunsSuccess() {
        Dialog dialog = showParentVerify();
        assertTrue(dialog instanceof MathVerifyDialog);

        answer(dialog, false);

        assertEquals("[success]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mathCheckWrongAnswerCancels() {
        Dialog dialog = showParentVerify();

        answer(dialog, true);

        assertEquals("[cancel]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reopenedMathCheckTakesOnlyTheFirstTapOfAOneDigitAnswer() {
        Dialog dialog = showParentVerify();
        answer(dialog, true);
        // Showing and dismissing the dialog once after the wrong answer must not add to results;
        // only the final right answer adds "success".
        dialog.show();
        dialog.dismiss();
        Host.idle();
        // Each show is expected to draw new factors, so the loop repeats until the answer has one
        // digit.
        do {
            dialog.show();
        } while (product(dialog) >= 10);

        dialog.findViewById(KEYS[product(dialog)]).performClick();
        // The tap after the right answer is always a different digit (product % 9 + 1), so
        // "[cancel, success]" proves that this second tap was ignored.
        dialog.findViewById(KEYS[product(dialog) % 9 + 1]).performClick();
        Host.idleFor(600);

        assertEquals("[cancel, success]", results.toString());
        assertFalse(dialog.isShowing());
    }

    // ---- password check ----

    private Dialog showPasswordCheck(String password) {
        // commit writes the settings at once, so the dialog opened on the next line already sees
        // type 2, the password and the phone.
        prefs.edit().putInt("kUserSetting_ParentalVerificationType", 2)
                .putString("kUserSetting_ParentalVerificationPassword", password)
                .putString("UserDefault_UserMobile_Spell", PHONE).commit();
        Dialog dialog = showParentVerify();
        assertTrue(dialog instanceof ParentVerifyDialog);
        return dialog;
    }

    /** Taps the digit keys of the three key rows, then the sure button; returns the message shown. */
    private String enter(Dialog dialog, String digits) {
        for (char digit : digits.toCharArray()) {
            // Keys are found by their label, not their place, so the test holds whatever order the
            // three rows put the digits in.
            for (int row : new int[]{R.id.id_button_ly1, R.id.id_button_ly2, R.id.id_button_ly3}) {
                LinearLayout keys = dialog.findViewById(row);
                for (int i = 0; i < keys.getChildCount(); i++) {
                    if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                        keys.getChildAt(i).performClick();
                    }
                }
            }
        }
        dialog.findViewById(R.id.id_verify_sure).performClick();
        // The message is read straight after the sure tap, before the 1600 ms idle; an empty
        // string means no message was visible.
        String shown = dialog.findViewById(R.id.id_toast).getVisibility() == View.VISIBLE ? text(dialog, R.id.id_toast) : "";
        Host.idleFor(1600);
        return shown;
    }

    @Test
    public void passwordCheckAcceptsTheStoredPassword() {
        ParentVerifyDialog dialog = (ParentVerifyDialog) showPasswordCheck("2468");
        // Closing fires the cancel callback given by showParentVerify, which is where the leading
        // "cancel" comes from.
        dialog.findViewById(R.id.id_close_img).performClick();
        Host.idle();
        // The dialog is reopened with only a success callback and a null cancel callback.
        dialog.showWithCallbacks(() -> results.add("success"), null);

        assertEquals("", enter(dialog, "2468"));

        assertEquals("[cancel, success]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordFieldsMaskOnTimeAndKeepTheTypedText() {
        PassWordEditText input = showPasswordCheck("2468").findViewById(R.id.id_pwd_text);
        // Types "1", then replaces it with "*2" as a masked first digit plus a new keystroke.
        input.setText("1");
        Host.idleFor(100);
        input.getText().replace(0, 1, "*2");
        Host.idleFor(250);
        // 250 ms after typing, the new digit is still shown in clear; by 350 ms it is masked,
        // while getStringText keeps the real digits "12".
        assertEquals("*2", input.getText().toString());
        Host.idleFor(100);
        assertEquals("**", input.getText().toString());
        assertEquals("12", input.getStringText());

        // TrackedEditText must build up its real text across several append calls too: "13" plus
        // "5" gives "135".
        TrackedEditText tracked = new TrackedEditText(activity);
        tracked.append("13");
        tracked.append("5");
        assertEquals("135", tracked.getStringText());
    }

    @Test
    public void wrongPasswordsStartCooldownThenReachDailyLimit() {
        ParentVerifyDialog dialog = (ParentVerifyDialog) showPasswordCheck("2468");

        assertEquals(dialog.wrongPasswordMessage, enter(dialog, "1357"));
        assertEquals(dialog.wrongPasswordMessage, enter(dialog, "1357"));
        // The third wrong password in a row starts the cooldown, and during it even the stored
        // password "2468" is refused with the same locked message.
        assertEquals(dialog.lockedMessage, enter(dialog, "1357"));
        assertEquals("cooling down, the right password is refused too", dialog.lockedMessage, enter(dialog, "2468"));

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Presets five wrong attempts for today and sets the cooldown end to 0, clearing the
        // cooldown so that only the daily limit can apply.
        prefs.edit().putInt("PVUI_ConsecutiveWrong", 5).putString("PVUI_ConsecutiveDate", today).putInt("PVUI_CooldownUntil", 0).commit();
        assertEquals(dialog.dailyLimitMessage, enter(dialog, "1357"));
        assertEquals(dialog.dailyLimitMessage, enter(dialog, "2468"));
        // At the daily limit the dialog stays open and neither callback has run.
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    // ---- password set / reset by SMS ----

    private ParentalPasswordDialog openReset() {
        Dialog check = showPasswordCheck("2468");
        check.findViewById(R.id.id_reset_pwd).performClick();
        Host.idle();
        // Tapping reset closes the password check before the reset dialog opens, so the latest
        // shadow dialog is the reset dialog.
        assertFalse(check.isShowing());
        return (ParentalPasswordDialog) ShadowDialog.getLatestDialog();
    }

    private static String validate(ParentalPasswordDialog dialog, String password, String confirm) {
        ((TextView) dialog.findViewById(R.id.id_edittext_reset)).setText(password);
        ((TextView) dialog.findViewById(R.id.id_edittext_sure)).setText(confirm);
        // Tapping the send-code button checks both fields; the returned message is whichever rule
        // failed.
        dialog.findViewById(R.id.id_verify_code_btn).performClick();
        return text(dialog, R.id.id_toast);
    }

    @Test
    public void newPasswordRulesEachHaveTheirMessage() {
        ParentalPasswordDialog dialog = openReset();

        // Each case breaks only one rule: "12345" is too short, "12345a" has a letter, "111111"
        // repeats a digit, "654321" is a descending run, and "135790" against "135791" differs in
        // its last digit.
        assertEquals(dialog.emptyPasswordMsg, validate(dialog, "", ""));
        assertEquals(dialog.shortPasswordMsg, validate(dialog, "12345", "12345"));
        assertEquals(dialog.digitsOnlyMsg, validate(dialog, "12345a", "12345a"));
        assertEquals(dialog.repeatedDigitsMsg, validate(dialog, "111111", "111111"));
        assertEquals(dialog.sequentialDigitsMsg, validate(dialog, "654321", "654321"));
        assertEquals(dialog.mismatchMsg, validate(dialog, "135790", "135791"));
        assertNull("no code is sent while a rule fails", server.codeFor(PHONE));

        TextView input = dialog.findViewById(R.id.id_edittext_reset);
        CharSequence shown = input.getTransformationMethod().getTransformation("135790", input);
        // Only the first three characters of the transformed text are compared, and they must be
        // masked.
        assertEquals("***", TextUtils.substring(shown.subSequence(0, 3), 0, 3));
    }

    private void sendCode(ParentalPasswordDialog dialog) throws InterruptedException {
        validate(dialog, "135790", "135790");
        View loading = dialog.findViewById(R.id.id_loading_ly);
        // The loading view is hidden again once the server has answered, whether with a code, an
        // error or no answer at all.
        Host.until(() -> loading.getVisibility() == View.GONE, "the send code answer");
    }

    @Test
    public void smsCodeSetsPasswordThatTheCheckThenAccepts() throws Exception {
        ParentalPasswordDialog dialog = openReset();
        assertEquals("家长验证密码重置", text(dialog, R.id.id_title));
        assertEquals("138****0000", text(dialog, R.id.id_edittext_phone));

        sendCode(dialog);
        assertEquals("60s", text(dialog, R.id.id_verify_code_countdown_btn));
        String code = server.codeFor(PHONE);

        ((TextView) dialog.findViewById(R.id.id_verify_code_text)).setText(code.equals("1234") ? "4321" : "1234");
        dialog.findViewById(R.id.id_sure_text).performClick();
        Host.until(() -> dialog.findViewById(R.id.id_toast).getVisibility() == View.VISIBLE, "the wrong code answer");
        assertEquals(dialog.wrongCodeMsg, text(dialog, R.id.id_toast));

        ((TextView) dialog.findViewById(R.id.id_verify_code_text)).setText(code);
        dialog.findViewById(R.id.id_sure_text).performClick();
        Host.until(() -> dialog.findViewById(R.id.id_msg_ly).getVisibility() == View.VISIBLE, "the password answer");
        assertEquals("密码设置成功", text(dialog, R.id.id_msg_text));
        assertEquals("135790", prefs.getString("kUserSetting_ParentalVerificationPassword", ""));
        dialog.findViewById(R.id.id_msg_sure).performClick();
        assertFalse(dialog.isShowing());
        // After a reset, the only callback is the cancel from the password check that reset
        // closed.
        assertEquals("[cancel]", results.toString());

        results.clear();
        // The new password "135790" is stored again by showPasswordCheck, then typed on the check,
        // which must accept it.
        assertEquals("", enter(showPasswordCheck("135790"), "135790"));
        assertEquals("[success]", results.toString());
    }

    @Test
    public void secondSendWithinAMinuteIsTooFrequent() throws Exception {
        sendCode(openReset());

        ParentalPasswordDialog again = openReset();
        sendCode(again);

        assertEquals(again.tooFrequentMsg, text(again, R.id.id_toast));
        // A request refused as too frequent leaves the send button enabled, so no countdown has
        // started.
        assertTrue(again.findViewById(R.id.id_verify_code_btn).isEnabled());
    }

    @Test
    public void unreachableServerFailsWithAMessage() throws Exception {
        // Stopping the server before any request makes the send fail with the network-failure
        // message.
        server.stop();
        ParentalPasswordDialog dialog = openReset();

        sendCode(dialog);

        assertEquals("网络连接失败，请检查网络后重试", text(dialog, R.id.id_msg_text));
    }

    // ---- skip choice ----

    @Test
    public void skipChoiceConfirmSendsStateAndCloseSendsNone() {
        SkipTipDialog dialog = new SkipTipDialog(activity);
        dialog.setCallback(() -> results.add("confirm"));
        dialog.show();
        dialog.findViewById(R.id.id_skip_choose_click).performClick();
        // After choosing to skip, the skip option's view must be visible before confirming.
        assertTrue(dialog.findViewById(R.id.id_skip_choose).isShown());
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());

        assertEquals("[confirm]", results.toString());

        SkipTipDialog closed = new SkipTipDialog(activity);
        closed.setCallback(() -> results.add("closed"));
        closed.show();
        closed.findViewById(R.id.id_not_skip_choose_click).performClick();
        closed.findViewById(R.id.imageView2).performClick();

        assertFalse(closed.isShowing());
        assertEquals("[confirm]", results.toString());
        // Across both dialogs exactly one message reaches UnityPlayer, and only the confirm path
        // added to results.
        assertEquals("[VideoCanvas.SetSkipStateData(2)]", UnityPlayer.messages.toString());
    }
}
