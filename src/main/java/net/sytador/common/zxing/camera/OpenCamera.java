package net.sytador.common.zxing.camera;

import android.hardware.Camera;

/**
 * The camera the manager opened: the device's camera (null for the stand-in frame source), the
 * way it looks and its sensor orientation in degrees.
 */
public final class OpenCamera {

    private final int index;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int index, Camera camera, CameraFacing facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public int getIndex() {
        return index;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }
}
