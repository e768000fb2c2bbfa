package net.sytador.common.zxing.camera;

/** Which way a camera looks. */
public enum CameraFacing {
    BACK,
    FRONT
}
