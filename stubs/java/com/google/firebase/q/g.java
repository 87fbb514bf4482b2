package com.google.firebase.q;

/**
 * Stand-in for firebase-common's package-private library version, under the name d_2 uses:
 * b() is the library's name, c() its version.
 */
public abstract class g {
    public abstract String b();

    public abstract String c();
}
