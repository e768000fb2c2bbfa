/*
 * Chooses output formats for transcoding a video to a 16:9 size level picked by name. The factory
 * maps the name to a target longer side, shorter side and video bitrate, and the transcoder asks
 * the strategy for video and audio formats from each input track's format. Video is re-encoded
 * only when the input is exactly 16:9 and larger than the target; it passes through when not
 * larger and throws for other shapes. Audio becomes mono AAC at 128 kb/s.
 */
package net.sytador.common.camera.data

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.text.TextUtils
import android.util.Log
import net.ypresto.androidtranscoder.format.MediaFormatStrategy
import net.ypresto.androidtranscoder.format.OutputFormatUnavailableException

/**
 * The private constructor leaves getVideoFormatStrategy as the only way to build an instance;
 * lengths are in pixels and bitrate in bits per second.
 */
class VideoFormatStrategy private constructor(private val mLongerLength: Int,
                                              private val mShorterLength: Int,
                                              private val mVideoBitrate: Int) : MediaFormatStrategy {
    private val mAudioBitrate = 128000
    private val mAudioChannels = 1

    override fun createVideoOutputFormat(inputFormat: MediaFormat): MediaFormat? {
        val width = inputFormat.getInteger(MediaFormat.KEY_WIDTH)
        val height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT)
        val longer: Int
        val shorter: Int
        val outWidth: Int
        val outHeight: Int
        // Output axes follow the input orientation: under the 720p level, a 1080x1920 portrait
        // input gets 720x1280 and a landscape one gets 1280x720.
        if (width >= height) {
            longer = width
            shorter = height
            outWidth = mLongerLength
            outHeight = mShorterLength
        } else {
            longer = height
            shorter = width
            outWidth = mShorterLength
            outHeight = mLongerLength
        }

        // Exact integer 16:9 test without division: 1920x1080 gives 1080*16 = 17280 = 1920*9 and
        // passes, while 640x480 gives 7680 against 5760 and throws.
        if (shorter * 16 != longer * 9) {
            throw OutputFormatUnavailableException("This video is not 16:9, and is not able to transcode. (${width}x$height)")
        }
        // Compares the input's shorter side with the target's, so a 1280x720 input under the 720p
        // level returns null and is not re-encoded.
        if (shorter <= mShorterLength) {
            Log.d(TAG, "This video is less or equal to 720p, pass-through. (${width}x$height)")
            return null
        }

        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight)
        format.setInteger(MediaFormat.KEY_BIT_RATE, mVideoBitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        // The key frame interval is in seconds, and COLOR_FormatSurface means the encoder takes
        // its frames from an input Surface.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        return format
    }

    override fun createAudioOutputFormat(inputFormat: MediaFormat): MediaFormat? {
        // Returning null keeps the input audio as is; otherwise the audio is re-encoded at the
        // input's sample rate.
        if (mAudioBitrate == AUDIO_BITRATE_AS_IS || mAudioChannels == AUDIO_CHANNELS_AS_IS) return null

        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), mAudioChannels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate)

        return format
    }

    companion object {
        const val TAG = "240pFormatStrategy"

        const val AUDIO_BITRATE_AS_IS = -1
        const val AUDIO_CHANNELS_AS_IS = -1

        const val V240_BITRATE = 600 * 1000


        const val V360_BITRATE = 1000 * 1000

        const val V480_BITRATE = 1300 * 1000
        const val V720_BITRATE = 2600 * 1000
        const val V1080_BITRATE = 5000 * 1000

        // Falls back to 480p when the size is empty or unknown
        @JvmStatic
        fun getVideoFormatStrategy(videoSize: String?): VideoFormatStrategy {

            var videoFormat = VideoFormatStrategy(854, 480, V480_BITRATE)

            if (!TextUtils.isEmpty(videoSize)) {
                if ("240p".equals(videoSize, ignoreCase = true)) {
                    videoFormat = VideoFormatStrategy(424, 240, V240_BITRATE)
                } else if ("360p".equals(videoSize, ignoreCase = true)) {
                    videoFormat = VideoFormatStrategy(640, 360, V360_BITRATE)
                } else if ("432p".equals(videoSize, ignoreCase = true)) {
                    // This level passes its bitrate as a literal rather than as one of the
                    // companion constants.
                    videoFormat = VideoFormatStrategy(768, 432, 1205862)
                } else if ("720p".equals(videoSize, ignoreCase = true)) {
                    videoFormat = VideoFormatStrategy(1280, 720, V720_BITRATE)
                } else if ("1080p".equals(videoSize, ignoreCase = true)) {
                    videoFormat = VideoFormatStrategy(1920, 1080, V1080_BITRATE)
                }
            }
            return videoFormat
        }
    }
}
