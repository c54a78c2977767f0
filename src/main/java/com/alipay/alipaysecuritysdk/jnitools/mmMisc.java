/*
 * Declares Java entry points into native code. Every method here is native, so each call crosses
 * into the library that the static initializer loads. The class holds no Java logic beyond two
 * constants.
 */
package com.alipay.alipaysecuritysdk.jnitools;

import android.content.Context;

import cn.torvetix.iqohx.NativeLoader;

public class mmMisc {

    private final static int SLEEP_SECTION = 50;
    private final static String MM_STORAGE_KEY = "MM_STORAGE_0";

    // Prepares the native side before any of the native methods are used
    static {
        // Runs once, at class initialization, so the library is bound before the first native
        // call. If loading throws, the class fails to initialize and none of its methods can be
        // called.
        NativeLoader.loadLibrary();
    }

    private static native byte[] generateRandomSequence(int length);

    private static native String generateUniqueString(int length);

    private static native String getCurrentProcessName(Context context);

    /**
     * Public natives pass their arguments straight through to native code, and no Java-side checks
     * happen here.
     */
    public static native String uploadCustomData(String key, String data, int type, int flags);

    public static native String uploadCustomFile(String filePath);

    public static native String sendSerializedData(Context context, String data);

    public static native void burnedPoint(String point);

    public static native String mmDoubleCheck(String data, int mode);

    public static native String getPath(Context context);

    public static native void recordError(String tag, String message, int code);

    public static native String getFatalSwitch(Context context, int type);

    public static native boolean isMainProcess(Context context);

    public static native String processFeature();
}
