package net.ypresto.androidtranscoder.format;

import android.media.MediaFormat;

/**
 * Stand-in (stubs/): the video transcoder library is not served by any registry here, and a
 * MediaCodec re-encoder is a device-level engine that is not rebuilt. This replacement passes the
 * video through unchanged: it copies the input file to the output file on a worker thread and
 * reports progress, completion, cancellation or failure on the main thread. Only the members the
 * app calls exist.
 *
 * Chooses the output formats; null keeps a track as it is.
 */
public interface MediaFormatStrategy {

    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
