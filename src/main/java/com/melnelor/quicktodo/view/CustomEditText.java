/*
 * Intercepts the back key before the soft keyboard handles it; on release it hides the keyboard
 * and clears this field's focus, while other keys get the default handling.
 */
package com.melnelor.quicktodo.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

public class CustomEditText extends AppCompatEditText {
    /**
     * Kept from the constructor so onKeyPreIme can look up the input method service.
     */
    Context context;
    private static final String TAG = CustomEditText.class.getSimpleName();

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Hides the keyboard and makes the edit text lose its focus when back is pressed.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode ==  KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            Log.d(TAG, "onKeyPreIme: baaaaaaaaaack");
            this.clearFocus();
            // Returning false still passes the back key on to the input method and window as
            // usual.
            return false;
        }
        else
            return super.onKeyPreIme(keyCode, event);

    }
}
