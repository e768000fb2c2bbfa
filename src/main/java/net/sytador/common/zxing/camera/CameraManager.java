/*
 * Keeps at most one open camera in openCamera and guards it with the instance's lock. Callers open
 * it with openDriver, then call startPreview, and may then request single frames or pictures;
 * closeDriver releases it. When the device reports no camera, openDriver records an OpenCamera
 * with no Camera object. Each method that would use the camera then falls back: pictures come from
 * standIn's jpeg and frames from standIn's frame after a delay, both delivered on the main thread.
 */
package net.sytador.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import net.sytador.common.CommApplication;

/**
 * Opens and drives the device camera for the camera tab and the QR scanner: preview, focus,
 * flash, switching between back and front, pictures and single preview frames. A device
 * without a camera gets the stand-in frame source instead.
 */
public final class CameraManager {

    /** One preview frame, NV21, of the given size. */
    public interface FrameCallback {
        void onFrame(byte[] data, int width, int height);
    }

    /**
     * A pause before each frame from standIn. With CaptureActivity's 200 ms retry, a frame loop
     * without a camera gets roughly one frame every half second.
     */
    private static final long STAND_IN_FRAME_DELAY_MS = 300L;

    private final Context context;
    private final StandInFrameSource standIn;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OpenCamera openCamera;
    /**
     * The facing that openDriver looks for next. switchCamera flips it, and closeDriver does not
     * reset it.
     */
    private int requestedFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Keeps start and stop from being repeated; closeDriver and takePicture clear it.
     */
    private boolean previewing;
    /**
     * Read in openDriver. It is zero when the camera gives no size, and then
     * getFramingRectInPreviewScreen returns null.
     */
    private int previewWidth;
    private int previewHeight;

    public CameraManager(Context context) {
        // A null context falls back to the application's context.
        this.context = context != null ? context : CommApplication.sAppContext;
        this.standIn = new StandInFrameSource(this.context);
    }

    private static boolean hasDeviceCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /** True when a camera looks the given way (Camera.CameraInfo.CAMERA_FACING_*). */
    public boolean hasCamera(int facing) {
        if (!hasDeviceCamera()) {
            // With no device camera only the back facing is reported, which matches the BACK
            // facing that openDriver records in that case.
            return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        return findCamera(facing) >= 0;
    }

    /**
     * Returns the first camera index with that facing, or -1 when there is none.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean isOpen() {
        return openCamera != null;
    }

    public synchronized OpenCamera getOpenCamera() {
        return openCamera;
    }

    /** Opens the camera looking the requested way (else the first one) onto the surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (openCamera != null) {
            return;
        }
        if (!hasDeviceCamera()) {
            // Index -1 and a null Camera mark the open state without a device camera; the other
            // methods check getCamera() for null.
            openCamera = new OpenCamera(-1, null, CameraFacing.BACK, 0);
            return;
        }
        // When no camera has the requested facing, index 0 is opened instead; after switchCamera
        // on a phone with only a back camera, the back camera opens again.
        int index = Math.max(findCamera(requestedFacing), 0);
        Camera camera = Camera.open(index);
        // A null camera becomes an IOException, which CaptureActivity's initCamera catches.
        if (camera == null) {
            throw new IOException("Camera " + index + " could not be opened");
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // openCamera is set before setPreviewDisplay, so if that call throws, the camera still
        // counts as open and a later closeDriver releases it.
        openCamera = new OpenCamera(index, camera, front ? CameraFacing.FRONT : CameraFacing.BACK, info.orientation);
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(displayOrientation(info.orientation, front));
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size == null ? 0 : size.width;
        previewHeight = size == null ? 0 : size.height;
    }

    /** Degrees the preview turns so that it stands upright on the screen. */
    private int displayOrientation(int sensorOrientation, boolean front) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = manager == null ? Surface.ROTATION_0 : manager.getDefaultDisplay().getRotation();
        // The ROTATION constants run from 0 to 3, so multiplying by 90 gives the screen's turn in
        // degrees.
        int degrees = rotation * 90;
        // A back camera with sensor 90 on an unturned screen gives (90 - 0 + 360) % 360 = 90. A
        // front camera with sensor 270 on a screen turned 90 gives (360 - (270 + 90) % 360) % 360
        // = 0. The front formula counts the other way because the front image is mirrored.
        return front ? (360 - (sensorOrientation + degrees) % 360) % 360 : (sensorOrientation - degrees + 360) % 360;
    }

    public synchronized void closeDriver() {
        if (openCamera != null) {
            // With no device camera there is nothing to release, but the state is cleared the same
            // way.
            if (openCamera.getCamera() != null) {
                openCamera.getCamera().release();
            }
            openCamera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (openCamera != null && !previewing) {
            if (openCamera.getCamera() != null) {
                // Without a Camera, previewing is still set, so requestPreviewFrame serves frames
                // from standIn.
                openCamera.getCamera().startPreview();
            }
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (openCamera != null && previewing) {
            if (openCamera.getCamera() != null) {
                openCamera.getCamera().stopPreview();
            }
            previewing = false;
        }
    }

    public synchronized void startAutoFocus() {
        Camera camera = openCamera == null ? null : openCamera.getCamera();
        // Focus is requested only while previewing, and the callback ignores whether focusing
        // succeeded.
        if (camera != null && previewing) {
            try {
                camera.autoFocus((success, c) -> { });
            } catch (RuntimeException e) {
                // Some cameras refuse to focus; the picture is taken unfocused.
            }
        }
    }

    /** "auto", "on" or "off", where the camera has that flash mode. */
    public synchronized void changeFlashMode(String mode) {
        Camera camera = openCamera == null ? null : openCamera.getCamera();
        if (camera == null) {
            return;
        }
        // Any value other than "on" or "off", including null, means auto.
        String flash = "on".equals(mode) ? Camera.Parameters.FLASH_MODE_ON
                : "off".equals(mode) ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // An unsupported mode, or a camera that reports no flash modes (null), leaves the setting
        // unchanged.
        if (supported != null && supported.contains(flash)) {
            parameters.setFlashMode(flash);
            camera.setParameters(parameters);
        }
    }

    /**
     * The preview's size on the screen: the screen's width, and the height that keeps the
     * preview's proportions (standing upright). Null without a preview size.
     */
    public synchronized Rect getFramingRectInPreviewScreen() {
        if (openCamera == null || previewWidth == 0 || previewHeight == 0) {
            return null;
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screen = new Point();
        manager.getDefaultDisplay().getSize(screen);
        // With a 1920x1080 preview, a 1080x2000 portrait screen gives 1080*1920/1080 = 1920, and a
        // 2000x1080 landscape screen gives 2000*1080/1920 = 1125. Integer division rounds down.
        int longSide = Math.max(previewWidth, previewHeight);
        int shortSide = Math.min(previewWidth, previewHeight);
        boolean portrait = screen.y >= screen.x;
        int height = portrait ? screen.x * longSide / shortSide : screen.x * shortSide / longSide;
        return new Rect(0, 0, screen.x, height);
    }

    /** Closes the camera and turns to the other side; the next openDriver opens it. */
    public synchronized void switchCamera() {
        requestedFacing = requestedFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The camera opens again only when a caller next calls openDriver, which then opens it
        // with the new facing.
        stopPreview();
        closeDriver();
    }

    /** Takes a JPEG picture. */
    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback picture) {
        if (openCamera == null) {
            return;
        }
        Camera camera = openCamera.getCamera();
        if (camera != null) {
            camera.takePicture(shutter, null, picture);
            // Taking a picture stops the device preview, so previewing is cleared; startPreview
            // must run again before frames can be requested.
            previewing = false;
            return;
        }
        // Without a Camera the picture comes from standIn on the main thread; a null jpeg still
        // fires the shutter callback but delivers no picture.
        handler.post(() -> {
            byte[] jpeg = standIn.jpeg();
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null && picture != null) {
                picture.onPictureTaken(jpeg, null);
            }
        });
    }

    /** Hands the next preview frame to the callback, once. */
    public synchronized void requestPreviewFrame(final FrameCallback callback) {
        // Returns without calling back when the camera is closed or not previewing, so a caller's
        // frame loop stops here.
        if (openCamera == null || !previewing) {
            return;
        }
        Camera camera = openCamera.getCamera();
        if (camera != null) {
            // The size is captured at request time, so the frame reports the size known when it
            // was requested.
            final int width = previewWidth;
            final int height = previewHeight;
            // One-shot: each call yields at most one frame, and callers must ask again for the
            // next one.
            camera.setOneShotPreviewCallback((data, c) -> callback.onFrame(data, width, height));
            return;
        }
        handler.postDelayed(() -> {
            // The open state is checked again after the delay, so a camera closed in the meantime
            // delivers no frame.
            StandInFrameSource.Frame frame = isOpen() ? standIn.frame() : null;
            if (frame != null) {
                callback.onFrame(frame.data, frame.width, frame.height);
            }
        }, STAND_IN_FRAME_DELAY_MS);
    }
}
