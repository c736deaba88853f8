package com.google.firebase.internal;

import com.google.android.gms.common.internal.zzw;

import java.util.Arrays;

public final class zzc {
    private String token;

    public zzc(String token) {
        this.token = token;
    }

    /**
     * Only another zzc can be equal, and only its token is compared, through zzw.equal; null fails
     * the instanceof check and gives false.
     */
    @Override
    public final boolean equals(Object object) {
        return object instanceof zzc && zzw.equal(this.token, ((zzc) object).token);
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Uses the token alone, which keeps the hash consistent with equals.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.token});
    }

    @Override
    public final String toString() {
        return zzw.zzy(this).zzg("token", this.token).toString();
    }
}
