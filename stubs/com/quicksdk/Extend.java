// Stand-in for the QuickSDK service (a sign-in and billing service, not rebuilt here).
package com.quicksdk;

public class Extend {
    /** The channel that this stand-in reports. */
    public static final int CHANNEL = 1;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL;
    }
}
