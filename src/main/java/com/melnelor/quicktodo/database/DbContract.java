package com.melnelor.quicktodo.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names shared by the provider, the helper and callers. Changing a column string also changes the
 * SQL in DbHelper, and existing databases only see that through onUpgrade.
 */
public class DbContract {

    /**
     * Must match the authority the provider is registered under, or resolver calls will not reach
     * DbProvider.
     */
    public static final String CONTENT_AUTHORITY = "com.example.quicktodo";
    public static final String CONTENT_AUTHORITY_URI = "content://" + CONTENT_AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse(CONTENT_AUTHORITY_URI);


    /**
     * Any nonzero value counts as true. For example, 2 gives true.
     */
    public static boolean intToBool(int num) {
        // if num is 0 (false), returns false.
        // else (so if num is 1 (true)) returns true
        return num != 0;
    }

    public static int boolToInt(boolean bool) {
        // if bool is false, return 0.
        // else (so if bool is true) return 1
        return (bool ? 1 : 0);
    }


    public static final class Tables implements BaseColumns {
        public static final String TODOS_TABLE_NAME = "todos";
        public static final String TASK_TABLE_NAME= "task";


        /**
         * Uri for this table <p></p>
         */
        public static final Uri todosUri = Uri.withAppendedPath(CONTENT_URI, TODOS_TABLE_NAME);

        /**
         * Uri for this table <p></p>
         */
        public static final Uri taskUri = Uri.withAppendedPath(CONTENT_URI, TASK_TABLE_NAME);

        public static final String BODY = "body";
        public static final String NAME ="name";

        public static final String DATE = "date";
        public static final String DONE = "isdone";
        public static final String RANK = "rank";
        public static final String PRIORITY = "priority";

        public static final String FAVORITE= "isfavorite";
        /**
         * Stored values of the isfavorite flag.
         */
        public static final Integer DEFAULT_VALUE = 0; // false
        public static final Integer NON_DEFAULT_VALUE = 1; // true

        public static final String PARENT_TODO_ID ="idparent";

        /**
         * The column names are spelled "orrder..." in the schema. Renaming them here would stop
         * matching existing tables.
         */
        public  static final String ORDER_ITEM="orrderitem";
        public  static final String ORDER_TASK="orrdertask";


    }

}
