package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK, an ad service that is not rebuilt here.
 */
public class AdSettings {
    private static String[] dataProcessingOptions = {};

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
