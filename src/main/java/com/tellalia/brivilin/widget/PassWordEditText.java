/*
 * Edit field that shows each typed character briefly and then replaces it with '*', while keeping
 * the unmasked characters in realText for getStringText. The watcher assumes the whole text is
 * replaced on each change, with count as the new total length. After a new character is appended,
 * a task posted 300 ms later masks it. That masking edit re-enters the watcher as an all-star
 * text. Deleting from an all-star text removes a stored character only when the owner sets
 * pendingDelete beforehand. Touches and focus hide the soft keyboard.
 */
package com.tellalia.brivilin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class PassWordEditText extends AppCompatEditText {
    public boolean suppressInteraction = false;

    public PassWordEditText(Context context) {
        super(context);
        initListeners();
    }

    public PassWordEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public PassWordEditText(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initListeners();
    }

    /**
     * Unmasked content, one char per shown char; it is cleared whenever the shown text becomes
     * empty.
     */
    private StringBuilder realText;
    {
        realText = new StringBuilder("");
    }

    private void initListeners() {

        // lastLength is the shown length after the last non-star change and is the baseline for
        // telling appends from deletions.
        addTextChangedListener(new TextWatcher() {
            // 记录上一次文本变化后的长度
            private int lastLength = 0;
            // 标记是否应该将上个字符脱敏
            private boolean pendingMask = false;
            // 待执行的脱敏任务，新的输入会取消它
            private Runnable maskTask;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text resets every piece of state, including a pending delete request.
                if (TextUtils.isEmpty(s)) {
                    pendingDelete = false;
                    clearRealText();
                    lastLength = 0;
                    return;
                }

                // All-star text is what maskLastChar leaves behind, so pendingMask is cleared here
                // to stop afterTextChanged from scheduling another mask.
                if (s.toString().matches("\\*+")) {// 正则匹配1个至多个'*'
                    pendingMask = false;
                    // One stored char is dropped per flagged change, e.g. "***" to "**" with
                    // pendingDelete set turns realText "abc" into "ab" and lastLength 3 into 2.
                    if (pendingDelete) {
                        realText.delete(realText.length()-1, realText.length());
                        lastLength -= 1;
                        pendingDelete = false;
                    }
                } else {
                    // e.g. realText "ab", shown "**", then text set to "**c": before is 2 and
                    // count is 3, so 'c' is stored and lastLength becomes 3.
                    if (count > lastLength) {
                        // 整体替换文本时，before 为旧长度，即新增字符所在位置
                        realText.append(s.charAt(before));
                        pendingMask = true;
                    } else if (count < lastLength) {
                        // 删除模式
                        realText.delete(realText.length()-1, realText.length());
                        // A shrink removes only the last stored char, whatever the size of the
                        // shrink.
                        pendingMask = false;
                    } else {
                        pendingMask = false;
                    }
                    lastLength = count;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pendingMask) {
                    // Only the newest mask task stays queued, so a quick second input cancels the
                    // earlier one.
                    removeCallbacks(maskTask);
                    maskTask = () -> {
                        maskLastChar(s);
                    };
                    postDelayed(maskTask, 300);
                }
            }

            // 将最后一个字符替换为*
            private static void maskLastChar(Editable s) {
                // The replace runs on the UI thread after the delay and triggers onTextChanged
                // again.
                int length = s.length();
                if (length > 0) {
                    s.replace(length - 1, length, "*");
                }
            }
        });


        // The watcher is already registered by this point, and only the keyboard-hiding listeners
        // depend on this check.
        if (!suppressInteraction) {
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                // 获得焦点
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) { // 当前正在焦点
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });
            setClickable(false);
            // DOWN and UP are consumed after taking focus, so the default handling never raises
            // the soft keyboard.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    /*
                     * MotionEvent.ACTION_DOWN 当触摸按下事件时，立即执行，
                     * ACTION_UP 抬起时，执行
                     */
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            || (event.getAction() == MotionEvent.ACTION_UP)) {
                        requestFocus(); // 请求得到焦点
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void clearRealText() {
        realText.setLength(0);
    }

    public String getStringText() {
        return realText.toString();
    }

    /**
     * Set by the owner before removing a shown '*', because an all-star text carries no sign of
     * which stored char was deleted.
     */
    public boolean pendingDelete = false;
}
