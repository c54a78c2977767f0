/*
 * Under Robolectric, calls three static methods of mmMisc and compares each result with a fixed
 * string. The path case expects the absolute files directory of the test application.
 */
package com.alipay.alipaysecuritysdk.jnitools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mmMiscTest {

    @Test
    public void nativesAnswerOnceTheNativeSideIsPrepared() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("uploaded key=k bytes=5 type=1 flags=2", mmMisc.uploadCustomData("k", "hello", 1, 2));
        assertEquals(context.getFilesDir().getAbsolutePath(), mmMisc.getPath(context));
        // A path that does not exist is expected to give an error text rather than an exception.
        assertEquals("error: cannot read /no/such/file", mmMisc.uploadCustomFile("/no/such/file"));
    }
}
