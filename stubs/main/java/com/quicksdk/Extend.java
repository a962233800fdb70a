/*
 * Stand-in for QuickSDK's extension functions: none is supported.
 */
package com.quicksdk;

public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int functionType) {
        return false;
    }
}
