/*
 * Shows a dialog with a single-line text field for a new task name and hands the typed text to a
 * TaskAddListener. The listener is supplied through setListener before the dialog is shown.
 * Pressing the add button or the keyboard's done/enter key calls onTaskAdded and then closes the
 * dialog, while cancel only closes it.
 */
package com.melnelor.quicktodo.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnelor.quicktodo.R;

public class AddTaskDialog extends DialogFragment {

    private static final String TAG = AddTaskDialog.class.getSimpleName();

    /**
     * The listener is held only in this field, not in arguments or saved state, so a recreated
     * instance has none until setListener is called again.
     */
    private TaskAddListener listener = null;

    public AddTaskDialog() {

    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(TaskAddListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.dialog_add_task);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCancelable(true);

        final EditText nameET = dialog.findViewById(R.id.task_name_input_editText);
        nameET.requestFocus();
        // Input is capped at 50 characters; otherwise the name is passed on exactly as typed, so
        // it may be empty.
        nameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        nameET.setInputType(InputType.TYPE_CLASS_TEXT);
        nameET.setSingleLine(true);
        nameET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        nameET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter key arrives with a non-null KeyEvent, while the soft keyboard's
                // done button arrives as IME_ACTION_DONE.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String name = nameET.getText().toString();
                    // With no listener set, nothing is reported and the dialog stays open.
                    if (listener != null) {
                        listener.onTaskAdded(name);
                        dismiss();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after this callback.
                return false;
            }
        });


        Button addButton = dialog.findViewById(R.id.add_task_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameET.getText().toString();
                if (listener != null) {
                    listener.onTaskAdded(name);
                    dismiss();
                }
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }

}
