package com.google.firebase.q;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for firebase-common's package-private registry of library versions, under the name d_2
 * uses: a() is the one registry, b() a copy of the versions registered in it.
 */
public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    private final Set<g> versions = new HashSet<>();

    public static e_2 a() {
        return INSTANCE;
    }

    public synchronized Set<g> b() {
        return Collections.unmodifiableSet(new HashSet<>(versions));
    }
}
