/*
 * Previews a video whose path arrives in the "videoUri" extra, and lets the user play, pause,
 * cancel, or return that path to the caller with RESULT_OK. onCreate binds the layout, wires the
 * three buttons to onClick and registers the player callbacks. onPrepared either shows a still
 * frame at PLAY_START_MESC or, after a restore, seeks to the saved position and resumes if it was
 * playing. mPlayMesc is the shared resume position: pauseVideo updates it, onCompletion resets it,
 * and startVideo seeks to it. onSaveInstanceState pauses and stores the position and playing flag,
 * which onRestoreInstanceState reads back for onPrepared to use.
 */
package net.sytador.common.camera.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import net.sytador.common.R
import net.sytador.common.databinding.ActivityVideoPlayBinding
import net.sytador.common.utils.LanguageContextWrapper

class VideoPlayActivity : Activity(), View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener  {

    private lateinit var mBinding: ActivityVideoPlayBinding

    private var mPlayMesc = 0
    private var isVideoPlaying = false
    private var isRestored = false

    /**
     * The base context is wrapped by LanguageContextWrapper before the activity uses it, so
     * resources resolve through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView<ActivityVideoPlayBinding>(this, R.layout.activity_video_play)
        initView()
    }

    private fun initView() {
        mBinding.videoView.requestFocus()
        mBinding.cancelBtn.setOnClickListener(this)
        mBinding.playBtn.setOnClickListener(this)
        mBinding.sendBtn.setOnClickListener(this)

        val videoUri = intent.getStringExtra("videoUri")

        // An absent or empty extra leaves the VideoView with no path set.
        if (!TextUtils.isEmpty(videoUri)) {
            mBinding.videoView.setVideoPath(videoUri)
        }

        mBinding.videoView.setOnCompletionListener(this)
        mBinding.videoView.setOnPreparedListener(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are applied again each time the window regains focus.
        if (hasFocus) setSystemUI()
    }

    private fun setSystemUI() {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            val decorView = window.decorView
            // Starts from the current flags so bits already set are kept, and each SDK check ORs
            // in only the flags that level defines.
            var uiOption: Int = decorView.systemUiVisibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOption = uiOption or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOption = uiOption or (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption = uiOption or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            decorView.systemUiVisibility = uiOption
        }
    }

    override fun onPrepared(mp: MediaPlayer) {

        if (!isRestored) {
            // On first preparation, plays for PLAY_START_MESC (150 ms), then pauses and seeks to
            // 150 ms so a frame is shown as the first screen.
            mBinding.videoView.start()
            // 잠시 재생 후 PLAY_START_MESC 위치에서 멈춰 첫 화면으로 보여줌
            mPlayMesc = PLAY_START_MESC
            mBinding.videoView.postDelayed( {
                mBinding.videoView.pause()
                mBinding.videoView.seekTo(PLAY_START_MESC)
            }, PLAY_START_MESC.toLong())
        } else {
            // After a restore, jumps to the saved position and starts playback only if the video
            // was playing when the state was saved.
            mBinding.videoView.seekTo(mPlayMesc)
            if (isVideoPlaying) {
                startVideo()
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Rewinds to the 150 ms preview frame and shows the play icon, so the next start resumes
        // from there.
        mPlayMesc = PLAY_START_MESC
        mBinding.videoView.seekTo(PLAY_START_MESC)
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_play)
    }

    override fun onClick(v: View) {

        if (v === mBinding.cancelBtn) {
            // 공통 백키
            onBackPressed()
        } else if (v === mBinding.sendBtn) {

            val videoUri = intent.getStringExtra("videoUri")
            val intent = Intent()
            intent.putExtra("videoUri", videoUri)
            setResult(Activity.RESULT_OK, intent)
            finish()

        } else if (v == mBinding.playBtn) {

            // The toggle follows the VideoView's own playing state, not isVideoPlaying.
            if (!mBinding.videoView.isPlaying) {
                startVideo()
            } else {
                pauseVideo()
            }
        }
    }

    private fun startVideo() {
        // Seeks only when needed: pausing at 4000 ms stores 4000, so resuming finds the current
        // position equal and skips the seek.
        if (mPlayMesc != mBinding.videoView.currentPosition) {
            mBinding.videoView.seekTo(mPlayMesc)
        }
        mBinding.videoView.start()
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_stop)
    }

    private fun pauseVideo() {
        mBinding.videoView.pause()
        // Keeps the paused position for startVideo and onSaveInstanceState.
        mPlayMesc = mBinding.videoView.currentPosition
        mBinding.playBtn.setImageResource(R.drawable.btn_qsquare_video_play)
        isVideoPlaying = false
    }

    override fun onResume() {
        super.onResume()
        if (!isRestored) {
            // Once set, the flag stays true; for example, a pause at 3000 ms gives 3000 > 150, so
            // a later onPrepared seeks to mPlayMesc instead of replaying the preview.
            isRestored = mPlayMesc > PLAY_START_MESC
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The playing state is read before pauseVideo stops playback, so the saved flag reflects
        // the state before saving.
        val isPlaying = mBinding.videoView.isPlaying
        if (isPlaying) {
            pauseVideo()
        }
        outState.putInt(PLAY_POSITION, mPlayMesc)
        outState.putBoolean(PLAY_STATE, isPlaying)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isRestored = true

        if (isRestored) {
            mPlayMesc = savedInstanceState.getInt(PLAY_POSITION)
            isVideoPlaying = savedInstanceState.getBoolean(PLAY_STATE)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mBinding.videoView.destroyDrawingCache()
        finish()
    }

    companion object {
        /**
         * Milliseconds, used both as the preview delay and as the seek position of the preview
         * frame.
         */
        const val PLAY_START_MESC = 150
        const val PLAY_POSITION = "playPosition"
        const val PLAY_STATE = "playState"
    }
}
