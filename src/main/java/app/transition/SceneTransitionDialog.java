/*
 * Shows a full-screen dialog that the user cannot cancel, plays a scene-change animation, and
 * sends the player a "command.playvideo" broadcast asking it to drop the current video. The
 * constructor picks the layout and animation from the mode string and the loading flag. In loading
 * mode, setupStarLayout sizes the star panels and updateWindowSize sizes the window;
 * playEnterAnimation then slides the panels in, grows a star and starts a looping loading
 * drawable. Otherwise one of four XML fade or slide animations runs on a single image.
 * dismissWithAnimation either plays the loading sequence in reverse before dismissing or dismisses
 * at once, and it relies on starWidth, starHeight and bgWidth, which are computed once during
 * construction.
 */
package app.transition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import app.drawable.LoadingDrawable;

import app.config.VideoPlayerManager;

import com.tellalia.brivilin.merge.R;
import com.tellalia.brivilin.onekeylogin.AppUtils;
import com.tellalia.brivilin.player.H256PlayerActivity;

import app.loader.ResourceDrawableHolder;

public class SceneTransitionDialog extends Dialog {
    /**
     * Holds the dialog window, looked up once in the constructor and used by every sizing, gravity
     * and window-animation call.
     */
    private Window window;
    /**
     * Holds the window's attributes object; setSize, setOffset and updateWindowSize change it in
     * place and each call applies it again with setAttributes.
     */
    private WindowManager.LayoutParams layoutParams;
    public ImageView fadeImage, scaleImage, loadingImage;
    public Context context;
    public String mode;

    /**
     * Holds pixel sizes set only by setupStarLayout; they stay zero when the dialog is not in
     * loading mode.
     */
    public float starWidth, starHeight, bgWidth;
    public View upBottomLayout, middleLayout, upAddLayout, middleAddLayout;
    /**
     * Must be set before bindContentView runs, because it decides whether the star layout gets
     * sized at all.
     */
    public boolean loadingMode = false;
    /**
     * True for mode "1" or "2"; the star panels then move along Y instead of X.
     */
    public boolean landscape;
    /**
     * The constructor ANDs this with landscape, so after construction it equals landscape.
     */
    public boolean vertical = true;

    /**
     * Deltas are absolute pixels, and fill-after keeps the view at its end offset, so a later
     * animation can start from where this one stopped.
     */
    private Animation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                               Animation.AnimationListener listener, long duration) {
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * The start callback hides the grown star in portrait; landscape hides it earlier, when
     * bgScaleAnim ends. It then waits 1320 ms before asking the player to remove the previous
     * video.
     */
    private LoadingDrawable createLoadingDrawable(int rawResId) {
        ResourceDrawableHolder resourceDrawableHolder = new ResourceDrawableHolder(context, rawResId);
        LoadingDrawable loadingDrawable = new LoadingDrawable(resourceDrawableHolder);
        loadingDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
            }

            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
                if (!landscape) {
                    scaleImage.setImageAlpha(0);
                }
                // Tell the player to drop the previous video once the loading star has been shown for a while
                loadingImage.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("command.playvideo");
                        intent.putExtra("command", "removevvideo");
                        context.sendBroadcast(intent);
                    }
                }, 1320L);
            }
        });
        loadingDrawable.setLoopCount(0);
        return loadingDrawable;
    }

    /**
     * Fields are assigned before bindContentView because setupStarLayout reads mode-derived flags
     * and context. requestFeature has to run before the content view is set, as Android requires.
     * A null mode fails at the first equals call.
     */
    public SceneTransitionDialog(Context context, int styleResId, String mode, boolean isLoadingMode) {
        super(context, styleResId);
        this.mode = mode;
        this.context = context;
        this.loadingMode = isLoadingMode;
        window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setSystemUiVisibility(5894);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Example: mode "2" gives landscape and vertical true and the layout
        // switch_scene_loading_vertical_new; mode "3" gives portrait and switch_scene_loading.
        this.landscape = this.mode.equals("1") || this.mode.equals("2");
        this.vertical = this.vertical && this.landscape;
        // Used for every mode when the dialog is not in loading mode.
        int layoutResId = R.layout.screen_fade_h;
        if (isLoadingMode) {
            layoutResId = landscape ? R.layout.switch_scene_loading_vertical : R.layout.switch_scene_loading;
            if (vertical) {
                layoutResId = R.layout.switch_scene_loading_vertical_new;
            }
        }

        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        // Must come before the apply*Animation calls below, since they find fadeImage through the
        // window's content.
        bindContentView(view);

        // These views may be missing from a layout; the animation listeners check upAddLayout for
        // null before touching either of them.
        upAddLayout = view.findViewById(R.id.id_up_ly_add);
        middleAddLayout = view.findViewById(R.id.id_middle_ly_add);
        layoutParams = window.getAttributes();
        // Zero dim leaves the screen behind the dialog undarkened.
        layoutParams.dimAmount = 0F;
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (isLoadingMode) {
            // Reads starWidth and starHeight, which bindContentView set just above, so this call
            // must stay after it.
            updateWindowSize();
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        // The back key is swallowed so the transition cannot be interrupted
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false and keep their default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        if (isLoadingMode) {
            // The animations start now and run once the dialog's views are drawn after show.
            playEnterAnimation();
        } else {
            // "1" plays the horizontal fade, "2" the right-to-left slide, "3" the reversed up-down
            // slide, and any other value the normal up-down slide.
            switch (this.mode) {
                case "1":
                    applyHorizontalAnimation();
                    break;
                case "2":
                    applyRightLeftAnimation();
                    break;
                case "3":
                    applyUpDownReverseAnimation();
                    break;
                default:
                    applyUpDownAnimation();
                    break;
            }
        }
    }

    /**
     * Uses the default full-screen style.
     */
    public SceneTransitionDialog(Context context, String mode, boolean loadingMode) {
        this(context, R.style.Dialog_FS1, mode, loadingMode);
    }

    /**
     * Always builds the dialog in loading mode.
     */
    public SceneTransitionDialog(Context context, String mode) {
        this(context, R.style.Dialog_FS1, mode, true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Portrait only. The sizes passed in are pixels derived from screen height, not dp. The views'
     * parents must be FrameLayouts for the casts to work. The top row moves up by margin and the
     * bottom row moves down by margin minus 1dp, while the middle row stays put. Example: screen
     * height 1080 gives a row height of 360, a star height of about 404 and a margin of about 22.
     */
    private void sizeStarViews(View parentView, int layoutId, int bgId, int starId,
                               int bgSize, int widthDp, int heightDp, float margin) {
        ImageView bg = parentView.findViewById(bgId);
        ImageView star = parentView.findViewById(starId);
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) bg.getLayoutParams();
        FrameLayout.LayoutParams starParams = (FrameLayout.LayoutParams) star.getLayoutParams();
        bgParams.height = bgSize;
        starParams.width = widthDp;
        starParams.height = heightDp;

        if (layoutId == R.id.id_up_ly) {
            bg.setTranslationY(-margin);
            star.setTranslationY(-margin);
        } else if (layoutId == R.id.id_bottom_ly) {
            bg.setTranslationY(margin - AppUtils.dp2px(context, 1.0F));
            star.setTranslationY(margin - AppUtils.dp2px(context, 1.0F));
        }
    }

    /**
     * Landscape only. Children whose translationY is already nonzero are sized as background
     * strips: bgWidth wide and, when vertical, tall enough to span the screen plus two star
     * heights less 130dp. All other children get the star size.
     */
    private void scaleChildren(ViewGroup viewGroup) {
        float heightVal = AppUtils.getScreenHeight(context) + starHeight * 2 - AppUtils.dp2px(context, 130.0F);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getTranslationY() != 0.0F) {
                child.getLayoutParams().width = (int) bgWidth;
                if (vertical) {
                    child.getLayoutParams().height = (int) heightVal;
                }
            } else {
                child.getLayoutParams().width = (int) starWidth;
                child.getLayoutParams().height = (int) starHeight;
            }
        }
    }

    // Sizes follow the pixel proportions of the star artwork
    private void setupStarLayout(View contentView) {
        upBottomLayout = contentView.findViewById(R.id.id_up_bottom_ly);
        middleLayout = contentView.findViewById(R.id.id_middle_ly);
        // In portrait each of the three rows takes one third of the screen height.
        float scaledHeight = AppUtils.getScreenHeight(context) / 3.0F;

        if (!landscape) {
            // Example: with a row height of 360, the strip is about 2580 wide, the star about 404
            // tall and about 390 wide.
            bgWidth = 1878.0F * scaledHeight / 262.0F;
            starHeight = scaledHeight * 294.0F / 262.0F;
            starWidth = starHeight * 284.0F / 294.0F;
            sizeStarViews(contentView, R.id.id_up_ly, R.id.id_star_up_bg, R.id.id_star_up,
                    (int) scaledHeight, (int) starWidth, (int) starHeight, (starHeight - scaledHeight) / 2.0F);
            sizeStarViews(contentView, R.id.id_middle_ly, R.id.id_star_middle_bg, R.id.id_star_middle,
                    (int) scaledHeight, (int) starWidth, (int) starHeight, (starHeight - scaledHeight) / 2.0F);
            sizeStarViews(contentView, R.id.id_bottom_ly, R.id.id_star_bottom_bg, R.id.id_star_bottom,
                    (int) scaledHeight, (int) starWidth, (int) starHeight, (starHeight - scaledHeight) / 2.0F);
        } else {
            // Depends on the static panel width in the player activity being set before the dialog
            // is built. A zero width makes every landscape size zero. Example: width 1400 gives
            // bgWidth 200, starWidth about 224 and starHeight about 211.
            bgWidth = H256PlayerActivity.panelWidth / 7.0F;
            // scaledHeight now holds the landscape strip height, about 789 in that example, and
            // feeds the star scale below.
            scaledHeight = 1042.0F * bgWidth / 264.0F;
            starWidth = bgWidth * 296.0F / 264.0F;
            starHeight = starWidth * 278.0F / 296.0F;
            // Both panel containers must be RelativeLayouts for these casts.
            scaleChildren((RelativeLayout) upBottomLayout);
            scaleChildren((RelativeLayout) middleLayout);
        }

        scaleImage = contentView.findViewById(R.id.id_star_scale);
        // The divisor matches whichever ratio produced scaledHeight. Portrait 360 gives about 577
        // tall and 605 wide; landscape bgWidth 200 gives about 318 tall and 333 wide.
        float scaleHeight = scaledHeight * 420.0F / (landscape ? 1042 : 262);
        float scaleWidth = 44.0F * scaleHeight / 42.0F;
        scaleImage.getLayoutParams().width = (int) scaleWidth;
        scaleImage.getLayoutParams().height = (int) scaleHeight;

        // The loading row spans the screen width in portrait and the screen height in landscape,
        // which centers the loading star along the panels' direction of travel.
        if (!landscape) {
            contentView.findViewById(R.id.id_star_loading_ly).getLayoutParams().width = AppUtils.getScreenWidth(context);
        } else {
            contentView.findViewById(R.id.id_star_loading_ly).getLayoutParams().height = AppUtils.getScreenHeight(context);
        }

        loadingImage = contentView.findViewById(R.id.id_star_loading);
        float loadingWidth;
        // Example: landscape 318 × 54/42 gives about 409 wide; portrait 404 × 540/262 gives about
        // 833 wide. Height is then 47/54 of the width.
        if (landscape) {
            loadingWidth = scaleHeight * 54.0F / 42.0F;
        } else {
            loadingWidth = starHeight * 540.0F / 262.0F;
        }
        float loadingHeight = 47.0F * loadingWidth / 54.0F;
        loadingImage.getLayoutParams().width = (int) loadingWidth;
        loadingImage.getLayoutParams().height = (int) loadingHeight;
    }

    /**
     * Pivots at the view's center so the star grows and shrinks in place; it shares fill-after and
     * acceleration with the translate helper.
     */
    private Animation createScaleAnimation(float fromX, float toX, float fromY, float toY,
                                           Animation.AnimationListener listener, long duration) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Runs a chain: the loading star shrinks to nothing, then both panel groups slide apart
     * together, and the middle slide's end clears the lesson id and dismisses. The level "1"
     * writing lesson uses 150 + 300 ms instead of 200 + 520 ms.
     */
    private void playExitAnimation() {
        boolean isWriteLesson = H256PlayerActivity.levelKey.equals("1")
                && VideoPlayerManager.getInstance().getLessonId().equals("writescene_3");
        float screenWidth = AppUtils.getScreenWidth(context);
        // Starts where the enter slide left the middle panel. Portrait moves it left by the full
        // extra-wide window width; landscape moves it up. Example: height 1080 and star 211 go
        // from -211 to -1291.
        final Animation slideOutMiddleAnimation = createTranslateAnimation(
                0.0F,
                landscape ? 0.0F : -(screenWidth + starWidth + AppUtils.dp2px(context, 55.0F)),
                landscape ? -starHeight : 0.0F,
                landscape ? (vertical ? -(AppUtils.getScreenHeight(context) + starHeight) : AppUtils.getScreenHeight(context)) : 0.0F,
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // The dismissal hangs on this animation alone; the up-bottom slide has the
                        // same duration and starts in the same listener call.
                        VideoPlayerManager.getInstance().setLessonId("");
                        SceneTransitionDialog.this.dismiss();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                }, isWriteLesson ? 300 : 520);

        // Moves opposite to the middle panel so the two part. Portrait goes right from -starWidth
        // to the screen width; landscape goes down from -starHeight to the screen height plus a
        // star height.
        final Animation slideOutUpBottomAnimation = createTranslateAnimation(
                landscape ? 0.0F : -starWidth,
                landscape ? 0.0F : AppUtils.getScreenWidth(context),
                vertical ? -starHeight : 0.0F,
                landscape ? (vertical ? AppUtils.getScreenHeight(context) + starHeight : -(AppUtils.getScreenHeight(context) + starHeight)) : 0.0F,
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Hides the extra portrait views as the exit begins, mirroring the point where
                    // the enter animation showed them.
                    public void onAnimationStart(Animation animation) {
                        if (!landscape && upAddLayout != null) {
                            upAddLayout.setVisibility(View.GONE);
                            middleAddLayout.setVisibility(View.GONE);
                        }
                    }
                }, isWriteLesson ? 300 : 520);

        Animation loadingScaleDown = createScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        upBottomLayout.startAnimation(slideOutUpBottomAnimation);
                        middleLayout.startAnimation(slideOutMiddleAnimation);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                }, isWriteLesson ? 150 : 200);

        // This scale-down is the first link of the exit chain; nothing else starts until it ends.
        loadingImage.startAnimation(loadingScaleDown);
    }

    /**
     * The panels slide in over 520 ms. When the middle slide ends, the star grows for 200 ms, and
     * at the end of that the loading drawable takes over. Each end position equals the matching
     * exit start position.
     */
    private void playEnterAnimation() {
        final Animation bgScaleAnim = createScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // Landscape collapses and hides the grown star at once; portrait hides it
                        // only when the loading drawable starts.
                        if (landscape) {
                            scaleImage.setScaleX(0.0F);
                            scaleImage.setScaleY(0.0F);
                            scaleImage.setImageAlpha(0);
                        }
                        loadingImage.setVisibility(View.VISIBLE);
                        // A new drawable is built on each enter, so its start callback schedules
                        // exactly one removal broadcast per run.
                        loadingImage.setImageDrawable(SceneTransitionDialog.this.createLoadingDrawable(R.raw.loading_star));
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        scaleImage.setVisibility(View.VISIBLE);
                    }
                }, 200);

        // Portrait enters from a full window width to the left; landscape rises from the bottom
        // edge to -starHeight, where the exit slide later resumes.
        final Animation slideInMiddleAnim = createTranslateAnimation(
                landscape ? 0.0F : -(AppUtils.getScreenWidth(context) + starWidth + AppUtils.dp2px(context, 55.0F)),
                0.0F,
                landscape ? AppUtils.getScreenHeight(context) : 0.0F,
                landscape ? -starHeight : 0.0F,
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        scaleImage.startAnimation(bgScaleAnim);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                }, 520);

        // Starts off the opposite side from the middle panel. Example in landscape: height 1080
        // and star 211 start at -1501 and end at -211.
        final Animation slideInUpBottomAnim = createTranslateAnimation(
                landscape ? 0.0F : AppUtils.getScreenWidth(context),
                landscape ? 0.0F : -starWidth,
                landscape ? (vertical ? -(AppUtils.getScreenHeight(context) + starHeight * 2.0F) : -(AppUtils.getScreenHeight(context) + starHeight)) : 0.0F,
                vertical ? -starHeight : 0.0F,
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        if (!landscape && upAddLayout != null) {
                            upAddLayout.setVisibility(View.VISIBLE);
                            middleAddLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                }, 520);

        // Both slides have equal durations, but only the middle one chains the star animation.
        upBottomLayout.startAnimation(slideInUpBottomAnim);
        middleLayout.startAnimation(slideInMiddleAnim);
    }

    /**
     * In loading mode this sizes the star views before setting the content, so calling it again
     * sizes and replaces the content anew.
     */
    public void bindContentView(View contentView) {
        if (loadingMode) {
            setupStarLayout(contentView);
        }
        window.setContentView(contentView);
    }

    /**
     * Height comes first: setSize(600, 800) gives a window 800 wide and 600 tall.
     */
    public void setSize(int height, int width) {
        layoutParams.height = height;
        layoutParams.width = width;
        window.setAttributes(layoutParams);
    }

    /**
     * In loading mode the dismissal waits for the exit chain, about 720 ms or 450 ms for the
     * writing lesson.
     */
    public void dismissWithAnimation() {
        if (loadingMode) {
            playExitAnimation();
        } else {
            this.dismiss();
        }
    }

    /**
     * Hook that setContentAt calls before sizing; its body here is empty.
     */
    public void onContentAttached(View contentView, WindowPosition position) {
    }

    /**
     * With the empty hook, only the height and width set through setSize take effect.
     */
    public void setContentAt(View contentView, WindowPosition position, int height, int width) {
        onContentAttached(contentView, position);
        setSize(height, width);
    }

    /**
     * Each listed value maps to a window gravity; the default branch returns without touching the
     * window.
     */
    public void setGravityPosition(WindowPosition position) {
        int gravity;
        switch (position) {
            case LEFTTOP:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case RIGHTTOP:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case CENTERTOP:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case LEFTBOTTOM:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case RIGHTBOTTOM:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case CENTERBOTTOM:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            default:
                return;
        }
        this.window.setGravity(gravity);
    }

    public void setOffset(int x, int y) {
        // Forces top-left gravity so x and y are offsets from that corner; setOffset(40, 100)
        // places the window 40 px right and 100 px down, overriding any earlier
        // setGravityPosition.
        this.window.setGravity(Gravity.LEFT | Gravity.TOP);
        layoutParams.x = x;
        layoutParams.y = y;
        window.setAttributes(layoutParams);
    }

    public enum WindowPosition {
        LEFTTOP, RIGHTTOP, CENTERTOP, CENTER, LEFTBOTTOM, RIGHTBOTTOM, CENTERBOTTOM
    }

    /**
     * Each apply method sets a window animation style and an image, stretches it, and starts its
     * XML animation. fadeImage must exist in screen_fade_h, the layout used outside loading mode.
     */
    public void applyHorizontalAnimation() {
        this.window.setWindowAnimations(R.style.dialogWindowAnim);
        fadeImage = window.findViewById(R.id.fadeImage);
        fadeImage.setImageResource(R.drawable.screen_transition_h);
        // Stretching by 1.5 on X lets the image cover the screen while it slides sideways.
        fadeImage.setScaleX(1.5F);
        playHorizontalFade();
    }

    public void applyRightLeftAnimation() {
        this.window.setWindowAnimations(R.style.dialogWindowAnimRL);
        fadeImage = window.findViewById(R.id.fadeImage);
        fadeImage.setImageResource(R.drawable.screen_transition_r_l);
        fadeImage.setScaleX(1.5F);
        playRightLeftSlide();
    }

    public void applyUpDownAnimation() {
        this.window.setWindowAnimations(R.style.dialogWindowAnimUD);
        fadeImage = window.findViewById(R.id.fadeImage);
        fadeImage.setImageResource(R.drawable.screen_transition_u_d_1);
        // Doubling Y plays the same role for the vertical slide.
        fadeImage.setScaleY(2.0F);
        playUpDownSlide();
    }

    public void applyUpDownReverseAnimation() {
        this.window.setWindowAnimations(R.style.dialogWindowAnimUD);
        fadeImage = window.findViewById(R.id.fadeImage);
        fadeImage.setImageResource(R.drawable.screen_transition_u_d_2);
        fadeImage.setScaleY(2.0F);
        playUpDownSlide();
    }

    /**
     * The resource must define one translate rather than a set, or the cast fails. The image
     * becomes visible as the animation starts, and the removal broadcast goes out when it ends.
     */
    public void playHorizontalFade() {
        TranslateAnimation fadeAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.translate_sreen_h_middle);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command", "removevvideo");
                context.sendBroadcast(intent);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                fadeImage.setVisibility(View.VISIBLE);
            }
        });
        fadeImage.startAnimation(fadeAnim);
    }

    /**
     * Same pattern as the horizontal fade, using the right-to-left translate resource.
     */
    public void playRightLeftSlide() {
        TranslateAnimation slideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.translate_r_l);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command", "removevvideo");
                context.sendBroadcast(intent);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                fadeImage.setVisibility(View.VISIBLE);
            }
        });
        fadeImage.startAnimation(slideAnim);
    }

    /**
     * Shared by both up-down modes; the two differ only in the image set before this call.
     */
    public void playUpDownSlide() {
        TranslateAnimation slideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.translate_u_d);
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command", "removevvideo");
                context.sendBroadcast(intent);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                fadeImage.setVisibility(View.VISIBLE);
            }
        });
        fadeImage.startAnimation(slideAnim);
    }

    /**
     * Portrait widens the window by starWidth plus 55dp so panels can start and finish fully
     * off-screen. Example: width 1920 and star 390 give 2310 px plus 55dp. Landscape adds two star
     * heights when vertical, giving 1080 + 421 = 1501, or one star height otherwise.
     */
    public void updateWindowSize() {
        if (!landscape) {
            layoutParams.width = (int) (AppUtils.getScreenWidth(context) + starWidth + AppUtils.dp2px(context, 55.0F));
            layoutParams.height = AppUtils.getScreenHeight(context);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (vertical) {
                layoutParams.height = (int) (AppUtils.getScreenHeight(context) + starHeight * 2);
            } else {
                layoutParams.height = (int) (AppUtils.getScreenHeight(context) + starHeight);
            }
        }
        window.setAttributes(layoutParams);
    }
}
