package fenbemex;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * EditText that logs every text change. It keeps a separate buffer, typedText, that takes the text
 * after each change; getStringText reads it and clearText empties it.
 */
public class TrackedEditText extends EditText {

    private StringBuilder typedText;
    public boolean inputEnabled = true;


    public TrackedEditText(Context context) {
        super(context);
        typedText = new StringBuilder("");
        installWatcher();
    }
    public TrackedEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typedText = new StringBuilder("");
        installWatcher();
    }
    public TrackedEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typedText = new StringBuilder("");
        installWatcher();
    }

    private  void installWatcher(){
        // The watcher logs, at error level, with the change position and lengths.
        // afterTextChanged copies the text into typedText.
        addTextChangedListener(new TextWatcher() {
            public int mCount = 0;
            public boolean mIsFirstCharacter = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e("fk beforeTextChanged",
                        charSequence + " | start=" + start + " | after=" + after + " | count=" + count + " | mCount=" + mCount);
            } @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.e("fk onTextChanged",
                        charSequence + " | start=" + start + " | before=" + before + " | count=" + count + " | mCount=" + mCount);
            }@Override
            public void afterTextChanged(Editable editable) {
                typedText.replace(0, typedText.length(), editable.toString());
            }
        });

    }

    public void clearText() {
        typedText.setLength(0);
    }

    /**
     * Returns the buffer, not the text the widget displays through getText.
     */
    public String getStringText() {
        return typedText.toString();
    }
}
