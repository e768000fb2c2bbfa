/*
 * Checks that the QR scanner decodes a code from the device's media store and hands its link on,
 * and that it releases the camera it opened. The first test renders a link as a QR code into a
 * PNG, adds it to the media store and polls until the scanner starts another Activity. The second
 * test pauses the scanner, grants the camera permission while it is paused, then checks the camera
 * is released on the next pause.
 */
package net.sytador.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.shopping.sg.tools.LaunchApp;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** QR scan: the stand-in camera shows the newest picture of the media store, a generated QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Test
    public void decodesTheCodeAndOpensItsLink() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Points the app's API calls at the local server and restarts the request queue, so
        // nothing queued by an earlier test reaches this scanner.
        StubApi.use();
        String link = "https://www.example.com/goods/610000001";
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            // A set module becomes a black pixel and every other pixel white, so the 240x240
            // bitmap matches the matrix one to one.
            for (int x = 0; x < 240; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File file = new File(ctx.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the module edges stay sharp for the decoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LaunchApp.addPicture(ctx, file.getPath());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 rounds of 100 ms on the main looper's clock plus 50 ms of real time, so
        // work off the main thread can finish.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(scanner).getNextStartedActivity();
            // The start may be recorded on the application rather than on the Activity, so both
            // are checked.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(scanner.isFinishing());
        assertEquals(link, next.getStringExtra("url"));
    }

    @Test
    public void theCameraOpenedOnThePermissionGrantIsClosedOnPause() {
        // Registers camera 0, so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        try {
            ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
            CaptureActivity scanner = controller.get();
            // Hands the scanner its own surface holder directly, taken from its private
            // surfaceView field.
            scanner.surfaceCreated(((SurfaceView) ReflectionHelpers.getField(scanner, "surfaceView")).getHolder());
            controller.pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The result arrives while the scanner is paused, which is the case under test.
            scanner.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            // The Camera is captured now, so the check below looks at the instance the grant
            // opened.
            Camera opened = ((CameraManager) ReflectionHelpers.getField(scanner, "cameraManager")).getOpenCamera().getCamera();
            controller.resume().pause();
            assertTrue(shadowOf(opened).isReleased());
        } finally {
            // Camera info is static shadow state, so it is cleared even when the test fails.
            ShadowCamera.clearCameraInfo();
        }
    }
}
