package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import net.sytador.qlibrary.biometric.BiometricLoginDataManager;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentProvider;

/** The provider that the company's own apps call to share the biometric sign-in data (apps checked by the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class QooContentProviderTest {
    /** The key hash of com.example.auth's certificate ("auth-release" here), as stub-data.json registers it. */
    private static final String AUTH_KEY_HASH = "NUFJrNCGS4+EDO8VKxoA+qWuNNg=";
    private static final String LOGIN_DATA = "{\"cust_no\":\"1001\",\"login_id\":\"member@example.sg\"}";
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        StubApi.use();
        install("com.example.auth", "auth-release");
        install("com.example.other", "other-app");
        BiometricLoginDataManager.getInstance(ctx).saveBiometricLoginData(LOGIN_DATA);
    }

    private void install(String pkg, String certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {new Signature(certificate.getBytes(StandardCharsets.UTF_8))};
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /** The call as the app pkg makes it, off the main thread, which takes the server's answer meanwhile. */
    private Bundle call(String pkg, String method) throws InterruptedException {
        QooContentProvider provider = Robolectric.setupContentProvider(QooContentProvider.class);
        ((ShadowContentProvider) Shadow.extract(provider)).setCallingPackage(pkg);
        Bundle extras = new Bundle();
        extras.putString("key_hash", AUTH_KEY_HASH);
        CompletableFuture<Bundle> result = CompletableFuture.supplyAsync(() -> provider.call(method, null, extras));
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return result.join();
    }

    @Test
    public void theCompanysAppGetsTheSharedLoginData() throws Exception {
        assertEquals(LOGIN_DATA, call("com.example.auth", "getBiometricLoginData").getString("data"));
    }

    /** Another app hands over the company app's key hash: its own certificate is not one the server knows. */
    @Test
    public void anotherAppWithTheCompanysKeyHashGetsNothing() throws Exception {
        assertNull(call("com.example.other", "getBiometricLoginData").getString("data"));
    }
}
