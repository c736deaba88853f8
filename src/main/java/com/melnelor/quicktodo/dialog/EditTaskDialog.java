/*
 * Shows a dialog for editing an existing task's name and priority, filled from the fragment's
 * arguments, and reports the result to a TaskEditListener. The caller must set arguments holding
 * item_name, item_date, item_priority and item_id before the dialog is shown, because
 * onCreateDialog and the save handler both read them. Save passes the edited name, the checked
 * radio button and the id to onTaskEdited, then closes the dialog; cancel only closes it.
 */
package com.melnelor.quicktodo.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnelor.quicktodo.R;

public class EditTaskDialog extends DialogFragment {

    private static final String TAG = EditTaskDialog.class.getSimpleName();

    private TaskEditListener listener = null;

    public EditTaskDialog() {

    }

    public void setListener(TaskEditListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.dialog_more_info);
        dialog.setCancelable(true);

        final EditText nameET = dialog.findViewById(R.id.name_editText);
        nameET.requestFocus();
        nameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        nameET.setInputType(InputType.TYPE_CLASS_TEXT);
        nameET.setSingleLine(true);
        nameET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final RadioGroup priorityGroup = dialog.findViewById(R.id.radio_group);
        RadioButton radioHigh = dialog.findViewById(R.id.HighRadioButton);
        RadioButton radioMedium = dialog.findViewById(R.id.mediumRadioButton);
        RadioButton radioLow = dialog.findViewById(R.id.lowRadioButton);
        RadioButton radioNone = dialog.findViewById(R.id.noneRadioButton);

        // Clearing first means a stored priority outside 0–3 leaves no radio button checked.
        priorityGroup.clearCheck();

        // Priority 0 selects none, 1 low, 2 medium and 3 high. Bundle.getInt returns 0 for a
        // missing key, which selects none.
        int priority = getArguments().getInt("item_priority");
        switch(priority) {
            case 0:
                radioNone.setChecked(true);
                break;
            case 1:
                radioLow.setChecked(true);
                break;
            case 2:
                radioMedium.setChecked(true);
                break;
            case 3:
                radioHigh.setChecked(true);
                break;
        }

        final TextView dateTV = dialog.findViewById(R.id.created_on_textView);
        // The date string is shown exactly as passed in; it is not parsed or reformatted.
        dateTV.setText(getArguments().getString("item_date"));

        nameET.setText(getArguments().getString("item_name"));

        Button saveButton = dialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameET.getText().toString();
                // This is the view id of the checked RadioButton, or -1 when none is checked, so
                // the listener receives a layout id rather than the 0–3 value read above.
                int priority = priorityGroup.getCheckedRadioButtonId();
                if (listener != null) {
                    // item_id is read from the arguments at click time and passed through
                    // unchanged.
                    listener.onTaskEdited(name, priority, getArguments().getLong("item_id"));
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
