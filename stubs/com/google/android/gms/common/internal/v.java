// Stand-in for the Play services helper that com.google.firebase.internal.zzc refers to; no served
// package holds it under this name. Only the members zzc calls: equality of two values, and a
// helper that prints an object's named values as Name{key=value, ...}.
package com.google.android.gms.common.internal;

public final class v {

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static Helper a(Object object) {
        return new Helper(object);
    }

    public static final class Helper {
        private final StringBuilder text;
        private boolean empty = true;

        private Helper(Object object) {
            text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        }

        public Helper a(String name, Object value) {
            text.append(empty ? "" : ", ").append(name).append('=').append(value);
            empty = false;
            return this;
        }

        @Override
        public String toString() {
            return text + "}";
        }
    }
}
