package com.melnelor.quicktodo.dialog;

/**
 * Passes the details entered in EditTaskDialog to its parent.
 */
public interface TaskEditListener {

    /**
     * Called when the save button is pressed in EditTaskDialog.
     *
     * @param name     the edited name
     * @param priority the id of the checked priority radio button
     * @param id       the id passed to the dialog as "item_id"
     */
    public void onTaskEdited(String name, int priority, long id);
}
