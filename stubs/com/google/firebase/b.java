// Stand-in for the Firebase class that com.google.firebase.internal.zza refers to; no served
// package holds it under this name. Only the nested interface that zza implements.
package com.google.firebase;

public class b {

    public interface c {
        void zzha(int n);
    }
}
