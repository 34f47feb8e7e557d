/*
 * Displays every character of a text as '*': getTransformation wraps the source in a sequence
 * whose length follows the source and whose charAt ignores the index.
 */
package fenbemex;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    public class MaskedCharSequence implements CharSequence {

        private CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Slices wrap the source's own slice, so any subsequence stays masked with the
            // matching length.
            return new MaskedCharSequence(source.subSequence(start, end));
        }
    }
}
