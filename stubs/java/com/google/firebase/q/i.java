package com.google.firebase.q;

/**
 * Stand-in for firebase-common's package-private user-agent publisher type, under the name d_2
 * implements: a() gives the user-agent string.
 */
public interface i {
    String a();
}
