package com.melnelor.quicktodo.dialog;

/**
 * Passes the task name entered in AddTaskDialog to its parent.
 */
public interface TaskAddListener {

    /**
     * Called when the add button or the done/enter key is pressed in AddTaskDialog.
     *
     * @param name the name of the task that is to be added
     */
    public void onTaskAdded(String name);
}
