package net.sytador.qlibrary.contents;

/**
 * Told when a contents archive cannot be copied or unpacked into the app's files.
 */
public interface OnContentsDownCopyErrorListener {
    void onFail(Exception e, ContentsInitInfoList.ContentsInitInfo info);

    void onNoSpaceLeftOnDevice(String message);
}
