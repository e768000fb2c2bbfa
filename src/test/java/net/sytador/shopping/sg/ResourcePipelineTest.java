package net.sytador.shopping.sg;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fails when the build's resource pipeline breaks: aapt's R for both packages and the resource APK Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void stringResolvesUnderBothRPackages() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, net.sytador.common.R.string.app_name);
        assertEquals("Sytador Shopping", ctx.getString(net.sytador.common.R.string.app_name));
    }
}
