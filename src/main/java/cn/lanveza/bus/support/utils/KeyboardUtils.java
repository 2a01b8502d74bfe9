/*
 * Lets a KeyboardView in the activity's layout type into one EditText. The key layout is loaded
 * only while the view has none, and the view's action listener is then pointed at this instance,
 * so the newest instance owns the keys; each press edits the field at its selection.
 */
package cn.lanveza.bus.support.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import cn.lanveza.bus.R;

/**
 * The app's own keyboard for a field whose input type is TYPE_NULL: the keys of res/xml/keyboard
 * type into the field at its cursor.
 */
public class KeyboardUtils {
    private final KeyboardView keyboardView;
    private final EditText editText;

    public KeyboardUtils(Activity activity, EditText editText) {
        this.editText = editText;
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboardView);
        // The search screen makes one of these on every touch; the keys are read only once.
        if (keyboardView.getKeyboard() == null) {
            keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard));
            keyboardView.setPreviewEnabled(false);
        }
        keyboardView.setOnKeyboardActionListener(actionListener);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    private KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable text = editText.getText();
            // getSelectionStart gives -1 when the field has no selection, so both ends are clamped
            // to 0 and typing lands at the start.
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // The ends may be reversed, hence min and max; a non-empty selection is deleted
                // whole, e.g. selection 5 to 2 removes characters 2, 3 and 4.
                if (start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    // With a bare cursor the one character before it goes; at 0, none does.
                    text.delete(start - 1, start);
                }
            } else {
                // Any other code is typed as one char that replaces the selection or is inserted
                // at the cursor, e.g. code 65 inserts A.
                text.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
