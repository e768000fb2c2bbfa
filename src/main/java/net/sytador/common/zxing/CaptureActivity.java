/*
 * Runs the scanning screen. onCreate builds a full-screen preview surface with a status line and
 * limits the reader to eight barcode formats. onResume opens the camera once a surface exists, or
 * at once when the device reports no camera, and only after the camera permission is granted.
 * Frames are requested one at a time. Each frame is decoded on a single background thread and the
 * outcome is posted to the main thread, which either handles the text or asks for another frame
 * after a short delay. The decoded flag stops further frame requests once a code has been handled.
 */
package net.sytador.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.camera.CameraManager;

/**
 * The QR / barcode scanner: shows the camera preview and decodes its frames until one holds a
 * code. A page uri (qoo10://...) or a web address opens where the app opens such links; any
 * other text is shown.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    private static final long RETRY_DELAY_MS = 200L;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume starts the camera at once only
     * when this is set or the device has no camera; otherwise it waits for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Set once a code is handled, so requestFrame asks for no more frames; onResume clears it for
     * a new scan.
     */
    private boolean decoded;
    /**
     * Decoding uses this reader only on decodeExecutor's single thread, so two decodes never use
     * it at the same time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts decode outcomes and retry delays back to the main thread, where dialogs and camera
     * calls are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView status = new TextView(this);
        status.setText(R.string.msg_default_status);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        int pad = AppUtils.dipToPx(this, 24f);
        status.setPadding(pad, pad, pad, pad);
        root.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        // TRY_HARDER spends more time on each frame in return for finding codes more often.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the driver, so a resume after a pause normally builds a fresh manager,
        // which starts again with the back-facing camera requested.
        if (cameraManager == null || !cameraManager.isOpen()) {
            cameraManager = new CameraManager(getApplication());
        }
        decoded = false;
        SurfaceHolder holder = surfaceView.getHolder();
        // The stand-in frame source (no device camera) draws on no surface.
        if (hasSurface || Camera.getNumberOfCameras() == 0) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (cameraManager != null) {
            // The camera is released on every pause and opened again in onResume.
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        // Without a surface the callback registered in onResume is still attached; removing it
        // keeps a surface created while paused from starting the camera.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the decode thread so it takes no further frames.
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        // Returning when the camera is already open stops onResume and surfaceCreated from opening
        // it twice.
        if (cameraManager.isOpen()) {
            return;
        }
        // The permission guards the device camera; the stand-in frame source needs none.
        if (Camera.getNumberOfCameras() > 0 && !PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
            // The camera then starts from onRequestPermissionsResult if the surface exists by
            // then; otherwise it starts from surfaceCreated, which passes this check once
            // permission is granted.
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            cameraManager.startAutoFocus();
            // The first frame request starts the decode loop; decode asks again after each frame
            // that holds no code.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Camera could not be started", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    private void requestFrame() {
        if (!decoded && cameraManager != null) {
            // The frame is handed to decodeExecutor, so decoding runs off the thread that delivers
            // the frame.
            cameraManager.requestPreviewFrame((data, width, height) -> decodeExecutor.execute(() -> decode(data, width, height)));
        }
    }

    /** Decodes one frame (background thread); no code asks for the next frame. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is scanned, from 0,0 across width by height and without mirroring.
            // Only the first width times height bytes of the NV21 data, the luminance plane, are
            // read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame.
        } finally {
            // The reader is reset after every attempt, with or without a result, so the next frame
            // starts fresh.
            reader.reset();
        }
        final Result found = result;
        handler.post(() -> {
            // An outcome that arrives after finish() is dropped, so no dialog or link opens for a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            if (found != null) {
                handleDecode(found.getText());
            } else {
                // When there is no code, the next frame is requested after RETRY_DELAY_MS (200 ms)
                // instead of at once.
                handler.postDelayed(this::requestFrame, RETRY_DELAY_MS);
            }
        });
    }

    /** A decoded text: links open where the app opens them; other text is shown. */
    void handleDecode(String text) {
        // Set first, so a frame request that is already posted finds decoded true and asks for
        // nothing.
        decoded = true;
        String lower = text.trim().toLowerCase(Locale.ROOT);
        if (lower.startsWith("qoo10://") || lower.startsWith("http://") || lower.startsWith("https://")) {
            AppUtils.startActivityWithUrl(this, text.trim());
            finish();
            return;
        }
        // Pressing OK or cancelling the dialog both finish the activity through FinishListener.
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(R.string.ok_text, new FinishListener(this))
                .setOnCancelListener(new FinishListener(this))
                .show();
    }

    private void displayFrameworkBugMessageAndExit() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.msg_camera_framework_bug))
                .setPositiveButton(R.string.ok_text, new FinishListener(this))
                .setOnCancelListener(new FinishListener(this))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A denied request, or one with empty grantResults, closes the scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Without a surface yet, surfaceCreated calls initCamera later, and with the
                // permission granted that call succeeds.
                if (hasSurface) {
                    initCamera(surfaceView.getHolder());
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A second surfaceCreated while the flag is set does not start the camera again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        hasSurface = false;
    }
}
