package com.google.firebase.q;

import kotlin.KotlinVersion;

public final class f_2 {
    /**
     * Returns null instead of failing when the Kotlin standard library is not on the classpath.
     */
    public static String a() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
