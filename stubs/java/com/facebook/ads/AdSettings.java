package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK, an ad service that is not rebuilt here: the options are
 * accepted and, with no ad service, govern nothing.
 */
public class AdSettings {
    /**
     * The options are dropped, unlike the real SDK, which keeps them.
     */
    public static void setDataProcessingOptions(String[] options) {
    }
}
