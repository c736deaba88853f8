package com.google.firebase.internal;

import com.google.android.gms.common.internal.v;

import java.util.Arrays;

public final class zzc {
    private String zzeia;

    public zzc(String token) {
        this.zzeia = token;
    }

    /**
     * Only another zzc can be equal, and only its token is compared, through v.a; null fails the
     * instanceof check and gives false.
     */
    @Override
    public final boolean equals(Object object) {
        boolean initial = false;
        boolean result = false;
        if (!(object instanceof zzc)) {
            result = initial;
        } else {
            result = initial;
            if (v.a(this.zzeia, ((zzc)object).zzeia)) {
                result = true;
            }
        }
        return result;
    }

    public final String getToken() {
        return this.zzeia;
    }

    /**
     * Uses the token alone, which keeps the hash consistent with equals.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.zzeia});
    }

    @Override
    public final String toString() {
        return v.a(this).a("token", this.zzeia).toString();
    }
}
