/*
 * Loads the native library named mmMisc into the process when called.
 */
package cn.torvetix.iqohx;

public class NativeLoader {

    public static void loadLibrary() {
        System.loadLibrary("mmMisc");
    }
}
