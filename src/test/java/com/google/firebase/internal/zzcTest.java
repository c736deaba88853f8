/*
 * Checks that zzc compares, hashes and prints by its token alone: equal tokens, including two null
 * tokens, give equal objects, while a different token, a null token, null itself or the bare
 * string do not.
 */
package com.google.firebase.internal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class zzcTest {

    @Test
    public void equalOnlyToAZzcWithTheSameToken() {
        zzc token = new zzc("abc");
        assertEquals(token, new zzc("abc"));
        assertEquals(token.hashCode(), new zzc("abc").hashCode());
        assertEquals(new zzc(null), new zzc(null));
        assertNotEquals(token, new zzc("abd"));
        assertNotEquals(token, new zzc(null));
        assertNotEquals(token, null);
        assertNotEquals(token, "abc");
        assertEquals("zzc{token=abc}", token.toString());
    }
}
