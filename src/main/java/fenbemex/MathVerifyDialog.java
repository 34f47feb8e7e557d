/*
 * Runs a multiplication check in a dialog. show resets the answer state and calls generateProblem,
 * which puts two factors from 1 to 9 on screen and stores their product. Each keypad tap goes
 * through onClick to onDigitEntered. A one-digit product is judged on the first tap and a
 * two-digit product on the second, tens digit first. After 500 ms the callback gets onCorrect, or
 * cancel followed by dismiss. A wrong answer also plays a sound from a SoundPool that onCreate or
 * show loads and the dismiss listener releases, and onCreate sizes the window from the screen
 * height.
 */
package fenbemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.onekeylogin.AppUtils;

import app.config.VideoPlayerManager;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MathVerifyDialog extends Dialog implements View.OnClickListener {


    private Context context;
    /**
     * Zero selects the built-in layout in onCreate. Any other value is used as the layout and also
     * lets applyScale act in landscape.
     */
    private int layoutResId = 0;
    /**
     * A constructor value is replaced in onCreate, whose branches cover every comparison of the
     * screen height with 360 dp.
     */
    private float scale = 1f;

    private VerifyCallback callback;
    private boolean dismissed;

    private TextView factor1View;
    private TextView factor2View;
    private TextView result1View;
    private TextView result2View;
    private ImageView button1;
    private ImageView button2;
    private ImageView button3;
    private ImageView button4;
    private ImageView button5;
    private ImageView button6;
    private ImageView button7;
    private ImageView button8;
    private ImageView button9;
    private ImageView closeButton;
    /**
     * Tens digit typed for a two-digit product, compared with expectedProduct / 10 on the second
     * tap.
     */
    private int firstAnswer;
    private int secondAnswer;

    private TextView parentTipView;
    public SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load. Zero stands for no sample loaded, which the dismiss
     * listener checks.
     */
    public int soundId;

    /**
     * Must be set before any digit or close tap, because onClick and the delayed checks call the
     * callback without a null check.
     */
    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Interface for callback from this dialog. Caller should implement this callback.
     */
    public interface VerifyCallback {
        /**
         * Called when the correct answer is entered.
         */
        void onCorrect();

        /**
         * Called when an incorrect answer is entered or the dialog is closed.
         */
        void cancel();
    }

    public MathVerifyDialog(int layoutResId, @NonNull Context context) {
        super(context);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public MathVerifyDialog(int layoutResId, @NonNull Context context, float scale) {
        super(context);
        this.context = context;
        this.layoutResId = layoutResId;
        this.scale = scale ;
    }

    public MathVerifyDialog(@NonNull Context context) {
        super(context,R.style.QPXAlertDialogStyle);
        this.context = context;
    }

    public MathVerifyDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_1) {
            onDigitEntered(1);
        } else if (view.getId() == R.id.txt_2) {
            onDigitEntered(2);
        } else if (view.getId() == R.id.txt_3) {
            onDigitEntered(3);
        } else if (view.getId() == R.id.txt_4) {
            onDigitEntered(4);
        } else if (view.getId() == R.id.txt_5) {
            onDigitEntered(5);
        } else if (view.getId() == R.id.txt_6) {
            onDigitEntered(6);
        } else if (view.getId() == R.id.txt_7) {
            onDigitEntered(7);
        } else if (view.getId() == R.id.txt_8) {
            onDigitEntered(8);
        } else if (view.getId() == R.id.txt_9) {
            onDigitEntered(9);
        } else if (view.getId() == R.id.img_closedialog) {
            // Cancel is reported first, then dismiss triggers the listener that releases the
            // sound.
            callback.cancel();
            dismiss();
        }
    }

    /**
     * Product of the two shown factors, from 1 to 81, and it decides whether one or two digits are
     * read. It is zero only between the reset in show and generateProblem.
     */
    private int expectedProduct = 0;
    /**
     * Set by the first tap. Together with secondAnswered it blocks further taps once an answer is
     * complete, until show clears both.
     */
    private boolean firstAnswered = false;
    private boolean secondAnswered = false;
    /**
     * Created on the thread that builds the dialog, so the delayed checks run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private void onDigitEntered(final int digit) {
        // A one-digit product is checked on the first tap; later taps are ignored until show
        // resets the state. The 500 ms delay keeps the typed digit on screen before the result is
        // reported.
        if (expectedProduct < 10) {
            if (firstAnswered) {
                return;
            }
            firstAnswered = true;
            result1View.setText("" + digit);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: 3 x 1 shows 3, so a tap on 3 reports onCorrect and leaves the
                    // dialog open for the caller to close, while a tap on 4 reports cancel and
                    // closes it.
                    if (digit == expectedProduct) {
                        callback.onCorrect();
                    } else {
                        callback.cancel();
                        MathVerifyDialog.this.dismiss();
                    }
                }
            }, 500);

            // A correct tap returns here, so only a wrong one reaches the error sound at the end.
            if(digit==expectedProduct) {
                return;
            }

        } else if (expectedProduct >= 10) {
            if (!firstAnswered) {
                firstAnswer = digit;
                firstAnswered = true;
                result1View.setText("" + digit);
                return;
            } else if (!secondAnswered) {
                if (firstAnswered) {
                    result2View.setText("" + digit);
                    secondAnswer = digit;
                    secondAnswered = true;
                } else {
                    return;
                }

                // Example: 7 x 8 = 56 is correct only for 5 then 6, since 56 / 10 is 5 and 56 % 10
                // is 6, so 6 then 5 fails.
                final boolean correct = firstAnswer == expectedProduct / 10 && digit == expectedProduct % 10;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                           if (correct) {
                               callback.onCorrect();
                           }else {
                               callback.cancel();
                               MathVerifyDialog.this.dismiss();
                           }
                    }
                }, 500);

                if(correct){
                    return;
                }

            } else {
                // A third tap after both digits are in is ignored, so a second result is never
                // posted.
                return;
            }
        }

        // Plays the error sample once at full volume on both channels, with no loop and at normal
        // rate. It is reached only after a wrong answer.
        soundPool.play(soundId,1f,1f,0,0,1f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutResId == 0 ? R.layout.layout_parent_verfiy_new : layoutResId);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标


        //  获取屏幕分辨率，并且设置所有View大小
        int screenHeight = AppUtils.getScreenHeight(context);
        float screenDensity = context.getResources().getDisplayMetrics().density;
        float screenHeightDp = AppUtils.px2dp(context,screenHeight);
        final float maxHeightDp = 360 ;

        // Example: screenHeightDp 540 on a screen of at most 1080 px gives 1.5, a 1440 px screen
        // taller than 360 dp gives 1440 / 1080 = 1.33, and screenHeightDp 320 gives 0.89.
        if( screenHeightDp > maxHeightDp) {
            if(screenHeight <= 1080) {
                scale = screenHeightDp / 360f  ;
            }else  if(screenHeight > 1080 ) {
                scale = screenHeight /1080f  ;
            }
        }else if( screenHeightDp == maxHeightDp) {
            scale = 1f ;
        }else if (screenHeightDp < 360){
            scale = screenHeightDp/360f ;
        }

        float windowWidthDp  = AppUtils.px2dp(context,1080);
        // The window keeps a 301:289 width-to-height ratio at the scaled size, so scale 1.5 gives
        // 433.5 dp high and 451.5 dp wide.
        float windowHeightDp =  289f * scale  ;
        windowWidthDp = windowHeightDp*301f/289f;

        // With the flag set on screens taller than 1080 px, size the window from the screen height
        if (VideoPlayerManager.debugFlag && screenHeight > 1080){
            // Example: a 1440 px screen gives 756 px of window height, 567/1080 of the screen.
            // Scale is then recomputed from that height so the content follows the window.
            float heightPx = screenHeight*567/1080f ;
            windowHeightDp = AppUtils.px2dp(context,heightPx);
            windowWidthDp = windowHeightDp*301f/289f;
            scale = windowHeightDp /289f;

        }

        // toPixels rounds to the nearest pixel, so 433.5 dp at density 2 becomes 868 px.
        lp.width =  toPixels(context,windowWidthDp);
        lp.height = toPixels(context,windowHeightDp);
        window.setAttributes(lp);


        factor1View = findViewById(R.id.txt_factor1);
        factor2View = findViewById(R.id.txt_factor2);
        result1View = findViewById(R.id.txt_result1);
        result2View = findViewById(R.id.txt_result2);
        parentTipView = findViewById(R.id.txt_parenttips);
        button1 = findViewById(R.id.txt_1);
        button2 = findViewById(R.id.txt_2);
        button3 = findViewById(R.id.txt_3);
        button4 = findViewById(R.id.txt_4);
        button5 = findViewById(R.id.txt_5);
        button6 = findViewById(R.id.txt_6);
        button7 = findViewById(R.id.txt_7);
        button8 = findViewById(R.id.txt_8);
        button9 = findViewById(R.id.txt_9);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        closeButton = findViewById(R.id.img_closedialog);
        closeButton.setOnClickListener(this);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // SoundPool.load returns a nonzero id on success, so a zero id means no sample was
                // loaded. Releasing the pool frees its resources, and both fields are cleared after
                // that.
                if(soundId!=0) {
                    soundPool.stop(soundId);
                    soundPool.unload(soundId);
                    soundPool.release();
                    soundPool=null;
                    soundId=0;
                }
            }
        });
        // The root view is scaled here in every orientation and layout, after applyScale may have
        // resized the window.
        View rootView = findViewById(R.id.id_root_parent_veri_ly);
        applyScale(context,rootView);
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);

        AppUtils.hideBottomUIMenu(getWindow());
        // Loading here covers the first show, since super.show runs onCreate before show checks
        // soundPool.
        loadSound();
    }

    /**
     * Acts only in landscape with a caller-supplied layout. When scale is above 1 it replaces the
     * window size set in onCreate with 310 x 360 dp times scale, so 1.5 gives 465 x 540 dp. In
     * every case where it acts, it also scales the given view.
     */
    private void applyScale(Context context, View  contentViewM) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (contentViewM != null && layoutResId != 0) {
                if(scale > 1) {

                    //...处理Dialog的宽和高
                    float dialog_width = 310 ;
                    float dialog_height = 360 ;
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.width    = toPixels(this.context,dialog_width*scale) ;
                    params.height   = toPixels(this.context,dialog_height*scale);
                    this.getWindow().setAttributes(params);

                }
                contentViewM.setScaleX(scale);
                contentViewM.setScaleY(scale);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press shows a toast carrying the app label and arms exitPending, and a
        // second press within 2000 ms ends the whole process. The Timer fires on its own thread,
        // clears the flag and cancels itself. Returning false without calling super keeps the back
        // key from the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                String back = "再按一次退出" + context.getResources().getString(context.getApplicationInfo().labelRes);
                Toast.makeText(context, back, Toast.LENGTH_SHORT).show();
                exitPending = true;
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

    @Override
    public void show() {
        // super.show runs onCreate on the first call, and onCreate binds the views that
        // generateProblem writes to, so the reset must come after it. A dismiss released the
        // sound, so a later show loads it again.
        super.show();
        if (soundPool == null) {
            loadSound();
        }
        firstAnswered = false;
        secondAnswered = false;
        firstAnswer=0;
        secondAnswer=0;
        expectedProduct = 0;
        generateProblem();
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel.
     */
    private int toPixels(Context context,float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Digits that give a multiple of ten with some other digit: 5 with any even digit, and each
     * even digit with 5.
     */
    private List<Integer> evenDigits =  Arrays.asList(2,4,6,8,5) ;
    /**
     * Partners for 5: odd digits only, so 5 never meets an even factor.
     */
    private int oddDigits[] =  {1,3,5,7,9};
    /**
     * Partners for an even digit: every digit except 5.
     */
    private int otherDigits[] =  {1,2,3,4,6,7,8,9};


    /**
     * True for 2000 ms after a first back press. It is written by the Timer thread and read on the
     * key-event thread.
     */
    private boolean exitPending = false;

    // Picks two factors whose product does not end in zero
    private void generateProblem() {
        // The keypad has keys 1 to 9 only, so a product ending in 0 could not be typed.
        Random random = new Random();
        int a = random.nextInt(9) + 1;
        int b = random.nextInt(9) + 1;
        // If a is in evenDigits, b is redrawn to suit it; otherwise, if b is, a is redrawn;
        // otherwise both come from 1, 3, 7, 9, and the product is odd and not a multiple of 5.
        // Example: a = 4 and b = 5 redraws b from otherDigits, say 7, giving 28.
        if (evenDigits.contains(a)) {
            if (a == 5) {
                int i = random.nextInt(oddDigits.length);
                b = oddDigits[i];
            }else {
                int i = random.nextInt(otherDigits.length);
                b = otherDigits[i];
            }
        } else if(evenDigits.contains(b)) {
            if (b == 5) {
                int i = random.nextInt(oddDigits.length);
                a = oddDigits[i];
            }else {
                int i = random.nextInt(otherDigits.length);
                a = otherDigits[i];
            }
        }
        expectedProduct = a * b;
        factor1View.setText(a + "");
        factor2View.setText(b + "");
        // Clearing both result fields removes any digits shown in the previous round.
        result1View.setText("");
        result2View.setText("");
    }



    private void  loadSound(){
        // A new pool is built on each load because the dismiss listener releases the old one. Up
        // to 3 streams can play at once.
        soundPool  = new SoundPool.Builder()
                .setMaxStreams( 3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .build();
        // Loads the error sample at priority 1. The returned id is what play and the dismiss
        // listener use.
        soundId = soundPool.load(getContext(), R.raw.parent_verify_error,1);
    }

}
