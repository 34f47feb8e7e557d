/*
 * Shows a dialog in which the user picks one of three skip options and confirms it. Tapping a row
 * hides all three check icons, shows that row's icon and stores 0, 1 or 2 in choice. The confirm
 * button passes choice to VideoPlayerManager.sendSkipState, calls onConfirm if a callback is set,
 * and dismisses, while the close image only dismisses. showWithAction stores a Runnable that the
 * dismiss listener runs when the dialog closes. onCreate sizes the window from the screen height
 * and debugFlag and scales the content to match.
 */
package fenbemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.onekeylogin.AppUtils;

import app.config.VideoPlayerManager;

import java.util.Timer;
import java.util.TimerTask;

public class SkipTipDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private int layoutResId = 0;
    private float scale = 1f;
    private SkipCallback callback;
    /**
     * Selected row: 0, 1 or 2 in the order of the three rows. It starts at 0, so confirming
     * without a tap sends 0, and it keeps the last pick across shows because show does not change
     * it.
     */
    private int choice;

    private ImageView skipIcon;
    private ImageView firstIcon;
    private ImageView notSkipIcon;
    /**
     * Set by showWithAction and run by the dismiss listener. It is not cleared, so a later plain
     * show still runs it on dismiss.
     */
    private Runnable onDismissAction;

    public void setCallback(SkipCallback callback) {
        this.callback = callback;
    }

    /**
     * Interface for callback from this dialog. Caller should implement this callback.
     */
    public interface SkipCallback {
        void onConfirm();
    }

    @Override
    public void onClick(View view) {
        // Confirm and close both dismiss and return here. Only confirm reports the choice, first
        // to VideoPlayerManager, then to the callback if one is set.
        if (view.getId() == R.id.button ||view.getId() == R.id.imageView2) {
            if ( view.getId() == R.id.button ){
                // 确认按钮
                VideoPlayerManager.getInstance().sendSkipState(choice);
                if (callback != null) {
                    callback.onConfirm();
                }
            }
            dismiss();
            return ;
        }


        // All three icons are hidden first so that only the tapped row's icon stays visible.
        firstIcon.setVisibility(View.GONE);
        notSkipIcon.setVisibility(View.GONE);
        skipIcon.setVisibility(View.GONE);
        if (view.getId() == R.id.id_firsttime_not_skip_choose_click) {
            choice = 0;
            firstIcon.setVisibility(View.VISIBLE);
        }else if (view.getId() == R.id.id_not_skip_choose_click) {
            choice = 1;
            notSkipIcon.setVisibility(View.VISIBLE);
        }else if (view.getId() == R.id.id_skip_choose_click) {
            choice = 2;
            skipIcon.setVisibility(View.VISIBLE);
        }

    }


    public SkipTipDialog(int layoutResId, @NonNull Context context, float scale) {
        super(context);
        this.context = context;
        this.layoutResId = layoutResId;
        this.scale = scale ;
    }

    public SkipTipDialog(@NonNull Context context) {
        super(context,R.style.QPXAlertDialogStyle);
        this.context = context;
    }



    public SkipTipDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;
    }

    private void reset() {
    }

    public SkipTipDialog(int layoutResId, @NonNull Context context) {
        super(context);
        this.context = context;
        this.layoutResId = layoutResId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId == 0 ? R.layout.layout_skip_tip: layoutResId);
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

        if( screenHeightDp > maxHeightDp) {
            if(screenHeight <= 1080) {
                scale = screenHeightDp / 360f  ;
            }else if(screenHeight > 1080 ) {
                scale = screenHeight /1080f  ;
            }

        }else if( screenHeightDp == maxHeightDp) {
            scale = 1f ;
        }else if (screenHeightDp < 360){
            scale = screenHeightDp/360f ;
        }


        float theWindowWidthInPx =  AppUtils.px2dp(context,1080) ;

        // The window height follows the screen height: without debugFlag it is about 0.84 of it
        // (0.66666 x 910 / 720), and with the flag about 0.63 (0.5 x 910 / 720). Example: 720 px
        // gives about 607 px or 455 px before conversion.
        float theWindowHeightInPx = AppUtils.px2dp(context,(VideoPlayerManager.debugFlag ? 0.5f : 0.66666f) * 910f * screenHeight / 720f) ;

        // Scale ties the content to the window: 303 dp of window height is scale 1, and 606 dp is
        // scale 2.
        scale = theWindowHeightInPx  / 303f ;
        // Width keeps a 323:303 ratio to height, so 303 dp high gives 323 dp wide.
        theWindowWidthInPx = 323f * theWindowHeightInPx / 303f  ;

        // toPixels rounds to the nearest pixel, so 323 dp at density 2 is 646 px.
        lp.width =  toPixels(context,theWindowWidthInPx);
        lp.height = toPixels(context,theWindowHeightInPx);
        window.setAttributes(lp);




        // Views are looked up only after setContentView above, which bindViews relies on.
        bindViews();


        AppUtils.hideBottomUIMenu(getWindow());
    }

    /**
     * True for 2000 ms after a first back press. It is written by the Timer thread and read on the
     * key-event thread.
     */
    private boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press shows a toast with the app label, and a second press within 2000 ms
        // ends the process with System.exit. Returning false without super keeps the back key from
        // the dialog's default handling.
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
        super.show();
        reset();
    }


    /**
     * Multiplies by the display density and adds 0.5 before truncating, rounding positive values
     * to the nearest pixel.
     */
    private int toPixels(Context context,float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Registers the five click targets, the dismiss listener and the content scaling. The listener
     * reads onDismissAction when the dialog closes, so an action stored later still runs.
     */
    private void bindViews() {
        firstIcon = findViewById(R.id.id_firsttime_not_skip_choose);
        notSkipIcon = findViewById(R.id.id_not_skip_choose);
        skipIcon = findViewById(R.id.id_skip_choose);

        findViewById(R.id.id_firsttime_not_skip_choose_click).setOnClickListener(this);
        findViewById(R.id.id_not_skip_choose_click).setOnClickListener(this);
        findViewById(R.id.id_skip_choose_click).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.imageView2).setOnClickListener(this);

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (SkipTipDialog.this.onDismissAction != null) {
                    SkipTipDialog.this.onDismissAction.run();
                }
            }
        });

        // The root view is scaled after applyScale in any orientation, using the scale derived
        // from the window height.
        View viewById = findViewById(R.id.id_root_skip_ly);
        applyScale(context,viewById);
        viewById.setScaleX(scale);
        viewById.setScaleY(scale);
    }


    /**
     * Acts only in landscape with a caller-supplied layout. When scale is above 1 it replaces the
     * window size from onCreate with 310 x 360 dp times scale, so 1.5 gives 465 x 540 dp, and it
     * always scales the given view when it acts.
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

    /**
     * The action is stored before show so it is in place for any dismissal of this showing.
     */
    public void showWithAction(Runnable action) {
        this.onDismissAction = action;
        show();
    }

}
