package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in (stubs/): the video transcoder library is not served by any registry here, and a
 * MediaCodec re-encoder is a device-level engine that is not rebuilt. This replacement passes the
 * video through unchanged: it copies the input file to the output file on a worker thread and
 * reports progress, completion, cancellation or failure on the main thread. Only the members the
 * app calls exist.
 */
public class MediaTranscoder {

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public Future<Void> transcodeVideo(final String inPath, final String outPath,
                                       MediaFormatStrategy outFormatStrategy, final Listener listener) {
        return executor.submit(() -> {
            try (InputStream in = new FileInputStream(inPath); OutputStream out = new FileOutputStream(outPath)) {
                long total = Math.max(1, in.available());
                long copied = 0;
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        mainHandler.post(listener::onTranscodeCanceled);
                        return null;
                    }
                    out.write(buffer, 0, read);
                    copied += read;
                    final double progress = Math.min(1.0, (double) copied / total);
                    mainHandler.post(() -> listener.onTranscodeProgress(progress));
                }
            } catch (IOException e) {
                mainHandler.post(() -> listener.onTranscodeFailed(e));
                return null;
            }
            mainHandler.post(listener::onTranscodeCompleted);
            return null;
        });
    }
}
