/*
 * Supplies a b.c implementation whose zzha callback ignores its int argument and does nothing.
 */
package com.google.firebase.internal;

import com.google.firebase.b;

public final class zza implements b.c {
    @Override
    public final void zzha(int n2) {
    }
}
