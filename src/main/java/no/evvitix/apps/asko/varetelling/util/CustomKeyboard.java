package no.evvitix.apps.asko.varetelling.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Numeric keyboard shown in the host's KeyboardView instead of the system keyboard.
 * Key codes in res/xml/keyboard_layout.xml: the digits '0'-'9' as their char codes (48-57), the
 * decimal comma ',' as 44, delete as Keyboard.KEYCODE_DELETE (-5) and done as
 * Keyboard.KEYCODE_DONE (-4).
 */
public class CustomKeyboard {

    private final Activity host;
    private final KeyboardView keyboardView;

    private final KeyboardView.OnKeyboardActionListener lytter = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys go to the focused EditText; with no EditText in focus they are ignored.
            View fokus = host.getWindow().getCurrentFocus();
            if (!(fokus instanceof EditText)) {
                return;
            }
            EditText editText = (EditText) fokus;
            Editable tekst = editText.getText();
            int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
            int slutt = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));

            if (primaryCode == Keyboard.KEYCODE_DONE) {
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                hideCustomKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the selection, or else the sign before the cursor.
                if (start < slutt) {
                    tekst.delete(start, slutt);
                } else if (start > 0) {
                    tekst.delete(start - 1, start);
                }
            } else {
                // Replaces the selection, so a fully selected count is typed over; the cursor then
                // stands after the sign, so the next one follows it.
                tekst.replace(start, slutt, Character.toString((char) primaryCode));
                editText.setSelection(editText.getSelectionEnd());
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

    public CustomKeyboard(Activity host, int viewid, int layoutid) {
        this.host = host;
        keyboardView = (KeyboardView) host.findViewById(viewid);
        keyboardView.setKeyboard(new Keyboard(host, layoutid));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(lytter);
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the keyboard and hides the system keyboard for view.
     */
    public void showCustomKeyboard(View view) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    /**
     * A touch on editText is handled with its input type switched off for the moment, so the
     * system keyboard does not open. Its own click and focus listeners still run.
     */
    public void registerEditText(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                EditText touchet = (EditText) view;
                int inputType = touchet.getInputType();
                touchet.setInputType(InputType.TYPE_NULL);
                touchet.onTouchEvent(event);
                touchet.setInputType(inputType);
                return true;
            }
        });
    }
}
