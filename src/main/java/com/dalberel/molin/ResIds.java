/*
 * Holds two fixed integer resource ids as public constants for other code to use.
 */
package com.dalberel.molin;

public final class ResIds {
    public static final int firstResId = 2131296628;
    public static final int secondResId = 2131296629;
}
