package com.google.firebase.internal;

import com.google.android.gms.common.internal.zzw;

import java.util.Arrays;

public final class zzc {
    private String zzeia;

    public zzc(String token) {
        this.zzeia = token;
    }

    /**
     * Only another zzc can be equal, and only its token is compared, through zzw.equal; null fails
     * the instanceof check and gives false.
     */
    @Override
    public final boolean equals(Object object) {
        boolean initial = false;
        boolean result = false;
        if (!(object instanceof zzc)) {
            result = initial;
        } else {
            result = initial;
            if (zzw.equal(this.zzeia, ((zzc)object).zzeia)) {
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
        return zzw.zzy(this).zzg("token", this.zzeia).toString();
    }
}
