/*
 * Runs a live camera preview on a SurfaceView, with a flash-mode menu, a front/back switch button
 * and a capture button. onResume creates the CameraManager once and opens the camera either at
 * once or from surfaceCreated; onPause and hiding close it again. The flags hasSurface,
 * needInitCamera and mIsHidden decide which of those paths opens the camera. A capture flows from
 * takePicture through ShutterCallback and PhotoCallback into saveTempFile. saveTempFile writes the
 * JPEG and an EXIF orientation built from the orientation listener's reading, and the file's Uri
 * is then handed to UpLoadImageDataHelper and CameraDetailActivity.
 */
package net.sytador.common.camera.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.hardware.SensorManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.camera.activity.CameraDetailActivity
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.camera.view.MenuLayout
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.zxing.FinishListener
import net.sytador.common.zxing.camera.CameraManager

class CameraFragment : Fragment(), SurfaceHolder.Callback, View.OnClickListener {
    private lateinit var surfaceView: SurfaceView
    /**
     * True once the preview surface exists or the camera was opened without waiting for it. Only
     * surfaceDestroyed clears it, and surfaceCreated skips opening while it is set.
     */
    private var hasSurface = false
    /**
     * Created lazily by onResume and kept for the fragment's lifetime; every user null-checks it
     * and does nothing while it is absent.
     */
    private var cameraManager : CameraManager? = null

    private lateinit var flashMenu: MenuLayout
    private lateinit var mFlashAutoBtn: ImageButton
    private lateinit var mFlashOnBtn: ImageButton
    private lateinit var mFlashOffBtn: ImageButton

    /**
     * Holds "auto", "on" or "off" once a mode is chosen; while empty, initCamera forces "auto" on
     * the first successful open.
     */
    private var currentFlashMode = ""

    private lateinit var switchBtn: ImageButton
    private lateinit var takePhotoBtn: ImageButton


    /**
     * Mirrors onHiddenChanged; while true, onResume does nothing and surfaceCreated defers opening
     * through needInitCamera.
     */
    private var mIsHidden = false
    /**
     * Sent as the "FragmentType" extra; nothing in this class changes it from 0.
     */
    private var RESULT_CAMERA: Int = 0

    /**
     * Built in onActivityCreated, so onResume and stopCamera rely on that having run first; it is
     * enabled only while the camera is open.
     */
    private lateinit var orientationEventListener: OrientationEventListener

    /**
     * The flash buttons are built here, so they exist before initCamera calls setFlashBtn.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_camera, container, false)

        surfaceView = rootView.findViewById(R.id.preview_view)

        flashMenu = rootView.findViewById<View>(R.id.flashMenu) as MenuLayout
        switchBtn = rootView.findViewById(R.id.switchBtn)
        switchBtn.setOnClickListener(this)

        takePhotoBtn = rootView.findViewById(R.id.takePhotoBtn)
        takePhotoBtn.setOnClickListener(this)

        initFlashMenu(flashMenu)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The flag is set on the whole activity window, not just this fragment's views.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mIsHidden = false

        // Maps the device angle to an EXIF orientation value (6 = rotate 90, 3 = rotate 180, 8 =
        // rotate 270, 1 = normal). Angles from 315 to 359 are near portrait and also map to
        // 6.
        orientationEventListener = object : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Example: a reading of 100 is not <= 45 but is < 135, so degree becomes ROTATE_180
            // (3). ORIENTATION_UNKNOWN (-1, device lying flat) falls into the first branch and
            // gives ROTATE_90.
            override fun onOrientationChanged(orientation: Int) {
                when {
                    orientation <= 45 -> degree = ExifInterface.ORIENTATION_ROTATE_90
                    orientation < 135 -> degree = ExifInterface.ORIENTATION_ROTATE_180
                    orientation < 225 -> degree = ExifInterface.ORIENTATION_ROTATE_270
                    orientation < 315 -> degree = ExifInterface.ORIENTATION_NORMAL
                    else -> degree = ExifInterface.ORIENTATION_ROTATE_90
                }
            }
        }
    }

    /**
     * Also called directly from onHiddenChanged and after a camera switch. A repeated open is
     * harmless because initCamera returns early when the manager reports the camera open.
     */
    override fun onResume() {
        super.onResume()

        if (!mIsHidden) {
            if (cameraManager == null) {
                val cameraManager = CameraManager(activity?.application)
                // The switch button is shown only when both a front and a back camera exist; the
                // check runs once, because the manager is created only once.
                if (cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) && cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    switchBtn.visibility = View.VISIBLE
                } else {
                    switchBtn.visibility = View.GONE
                }
                this.cameraManager = cameraManager
            }

            val surfaceHolder = surfaceView.holder
            @Suppress("DEPRECATION")
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

            // If the surface already exists, was created while hidden, or no device camera needs
            // one (the stand-in), the camera opens now. Otherwise it waits for surfaceCreated.
            if (hasSurface || needInitCamera || Camera.getNumberOfCameras() == 0) {
                // Clearing needInitCamera stops a later resume from acting on a stale request.
                // Setting hasSurface stops surfaceCreated from opening the camera a second time.
                needInitCamera = false
                hasSurface = true
                initCamera(surfaceHolder)
            } else {
                // The camera opens later, from surfaceCreated.
                surfaceHolder.addCallback(this)
            }
        }
    }

    override fun onPause() {
        stopCamera()
        super.onPause()
    }

    /**
     * Show and hide transactions do not call onPause or onResume, so the camera is opened and
     * closed here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        mIsHidden = hidden
        if (!hidden)
            onResume()
        else
            stopCamera()
    }

    /**
     * Does nothing unless the camera is open. Disabling the listener freezes degree at its last
     * reading until the next open.
     */
    private fun stopCamera() {
        val cameraManager = cameraManager
        if (cameraManager != null && cameraManager.isOpen) {
            cameraManager.stopPreview()
            cameraManager.closeDriver()

            orientationEventListener.disable()

            // The callback is unregistered only when no surface has been created yet, so a pending
            // surfaceCreated cannot open the camera after it was stopped.
            if (!hasSurface) {
                surfaceView.holder.removeCallback(this)
            }
        }
    }

    /**
     * Opens the camera only if the holder is non-null, a manager exists, the camera is not yet
     * open and, when a device camera exists, the permission is granted. Each failed check ends the
     * call without opening anything.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }

        // Silently returns when onResume has not created a manager yet.
        val tempCameraManager = cameraManager ?: return
        if (tempCameraManager.isOpen) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?")
            return
        }

        // Without the camera permission this requests it with code 100 and returns. The camera is
        // not opened on this call. The permission guards the device camera; the stand-in needs none.
        if (Camera.getNumberOfCameras() > 0 && !PermissionUtils.permissionCheck(activity, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA)
            return
        }

        // The driver is opened before the preview starts. The orientation listener is enabled only
        // after both succeed, so a failed open leaves it disabled.
        try {
            tempCameraManager.openDriver(surfaceHolder)
            tempCameraManager.startPreview()

            orientationEventListener.enable()

            tempCameraManager.startAutoFocus()

            // Only the first open sets the mode and menu; later opens keep currentFlashMode as it
            // is.
            if (TextUtils.isEmpty(currentFlashMode)) {
                tempCameraManager.changeFlashMode("auto")
                setFlashBtn("auto")
            }

            // The SurfaceView is sized to the framing rectangle's pixel size; for example, a
            // 1080x1440 rectangle gives a 1080 wide, 1440 high view.
            val framingRectInPreviewScreen = tempCameraManager.getFramingRectInPreviewScreen()
            if (framingRectInPreviewScreen != null) {
                surfaceView.layoutParams.width = framingRectInPreviewScreen.width()
                surfaceView.layoutParams.height = framingRectInPreviewScreen.height()
                surfaceView.requestLayout()
            }
        } catch (ioe: IOException) {
            Log.w(TAG, ioe)
            displayFrameworkBugMessageAndExit()

        } catch (e: RuntimeException) {
            Log.w(TAG, "Unexpected error initializing camera", e)
            displayFrameworkBugMessageAndExit()

        } catch (other: Exception) {
            Log.w(TAG, "Unexpected exception initializing camera", other)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * A surface created while hidden sets needInitCamera instead of opening, and the next onResume
     * picks that up.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface && !mIsHidden) {
            hasSurface = true
            initCamera(holder)
        }

        if (mIsHidden)
            needInitCamera = true
    }

    /**
     * Only clears the flag; closing the camera is left to onPause and onHiddenChanged.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    /**
     * Clicks are ignored until a manager exists. After a switch, onResume runs again to reopen the
     * preview for the new facing.
     */
    override fun onClick(v: View) {
        val cameraManager = cameraManager ?: return

        if (v === switchBtn) {
            cameraManager.switchCamera()
            onResume()

        } else if (v === takePhotoBtn) {
            // The result arrives asynchronously through the two callbacks below.
            cameraManager.takePicture(shutterCallback, photoCallback)
        }
    }

    /**
     * The initial item order is auto, off, on.
     */
    private fun initFlashMenu(menu: MenuLayout) {
        mFlashAutoBtn = getFlashBtn(R.drawable.btn_flash_auto)
        mFlashOffBtn = getFlashBtn(R.drawable.btn_flash_off)
        mFlashOnBtn = getFlashBtn(R.drawable.btn_flash_on)
        val items = arrayOf<View>(mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn)


        menu.addItem(flashBtnListener, *items)
    }

    private fun getFlashBtn(resId: Int): ImageButton {
        val button = ImageButton(activity)
        button.setImageResource(resId)
        button.setBackgroundColor(Color.TRANSPARENT)
        return button
    }

    /**
     * Puts the selected mode's button first and shows its icon on the holder; for example, "off"
     * gives the order off, on, auto. Any other string only updates currentFlashMode.
     */
    private fun setFlashBtn(type: String) {
        currentFlashMode = type
        when {
            "on" == type -> {
                flashMenu.setHolderButton(R.drawable.btn_flashon_on)
                flashMenu.addItem(flashBtnListener, mFlashOnBtn, mFlashAutoBtn, mFlashOffBtn)
            }
            "auto" == type -> {
                flashMenu.setHolderButton(R.drawable.btn_flashon_auto)
                flashMenu.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn)
            }
            "off" == type -> {
                flashMenu.setHolderButton(R.drawable.btn_flashon_off)
                flashMenu.addItem(flashBtnListener, mFlashOffBtn, mFlashOnBtn, mFlashAutoBtn)
            }
        }
    }

    /**
     * Any unrecognised view falls back to "auto". The menu is updated before the camera's flash
     * mode is changed.
     */
    private val flashBtnListener = View.OnClickListener { v ->
        val type = when (v) {
            mFlashAutoBtn -> "auto"
            mFlashOffBtn -> "off"
            mFlashOnBtn -> "on"
            else -> "auto"
        }
        setFlashBtn(type)

        cameraManager?.changeFlashMode(type)
    }

    /**
     * Returns without a dialog when the fragment is detached from its activity.
     */
    private fun displayFrameworkBugMessageAndExit() {
        val activity = activity ?: return

        // Show the error message and exit
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.msg_camera_framework_bug))
        builder.setPositiveButton(R.string.ok_text, FinishListener(activity))
        builder.setOnCancelListener(FinishListener(activity))
        builder.show()
    }

    /**
     * Created once and reused for every capture.
     */
    private var shutterCallback = ShutterCallback()
    private var photoCallback = PhotoCallback()
    /**
     * After the first listener reading this holds an EXIF orientation constant (1, 3, 6 or 8), not
     * an angle. A value of 0 means no reading has arrived yet.
     */
    private var degree = 0

    /**
     * With the flash forced on, autofocus is restarted at the moment of the shutter.
     */
    private inner class ShutterCallback : Camera.ShutterCallback {
        override fun onShutter() {
            if ("on" == currentFlashMode)
                cameraManager?.startAutoFocus()
        }
    }

    private inner class PhotoCallback : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera?) {
            val openCamera = cameraManager?.getOpenCamera() ?: return

            // The camera's mounting orientation is used only until the listener has delivered a
            // reading; after that degree stays nonzero.
            if (degree == 0)
                degree = ImageUtils.degreeToOrientation(openCamera.orientation)
            // The mounting value is passed on separately, so that saveTempFile can compare it with
            // degree for the front camera.
            val orientation = ImageUtils.degreeToOrientation(openCamera.orientation)
            val imageUri = saveTempFile(data, degree, orientation, openCamera.facing.name)


            if (imageUri != null) {
                // The Uri is stored under "CAMERA" and also sent as the intent data. The activity
                // starts CameraDetailActivity, so its result with code 77 goes to the activity's
                // onActivityResult.
                UpLoadImageDataHelper.getInstance().putCropImageMap("CAMERA", imageUri)

                val intent = Intent(activity, CameraDetailActivity::class.java)
                intent.putExtra("FragmentType", RESULT_CAMERA)
                intent.data = imageUri
                activity?.startActivityForResult(intent, 77)
            }
        }
    }

    /**
     * Every capture is written to the same file name, so each capture overwrites the previous one.
     * Returns null when the bytes are null or any step throws.
     */
    private fun saveTempFile(imageByte: ByteArray?, imageDegree: Int, orientation: Int, cameraFacingName: String): Uri? {
        if (imageByte != null) {
            val imageUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(CommApplication.sAppContext, "cameraTemp.jpg"))
            val imageFile = File(imageUri.path)

            try {
                val fos = FileOutputStream(imageFile)
                fos.write(imageByte)
                fos.close()

                // For a camera whose facing name is not "front", the EXIF value is the
                // device-derived degree unchanged.
                var exifOrientation = imageDegree
                val exif = ExifInterface(imageUri.toString().replace("file://", ""))

                // Front camera: mirror the EXIF orientation
                if ("front".equals(cameraFacingName, true)) {
                    if (imageDegree != orientation) { // 기기 orientation 과 각도 보정값이 다른 경우
                        when (imageDegree) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> exifOrientation = ExifInterface.ORIENTATION_TRANSVERSE
                            ExifInterface.ORIENTATION_ROTATE_180 -> exifOrientation = ExifInterface.ORIENTATION_FLIP_VERTICAL
                            ExifInterface.ORIENTATION_ROTATE_270 -> exifOrientation = ExifInterface.ORIENTATION_TRANSPOSE
                            ExifInterface.ORIENTATION_NORMAL -> exifOrientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                        }
                    } else {
                        when (imageDegree) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> exifOrientation = ExifInterface.ORIENTATION_TRANSPOSE
                            ExifInterface.ORIENTATION_ROTATE_180 -> exifOrientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                            ExifInterface.ORIENTATION_ROTATE_270 -> exifOrientation = ExifInterface.ORIENTATION_TRANSVERSE
                            ExifInterface.ORIENTATION_NORMAL -> exifOrientation = ExifInterface.ORIENTATION_FLIP_VERTICAL
                        }
                    }
                }

                // The constant is written as a decimal string, and saveAttributes rewrites the
                // JPEG file on disk.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation.toString())
                exif.saveAttributes()

                return imageUri
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } else {
            return null
        }
    }

    companion object {
        private val TAG = CameraFragment::class.java.simpleName
    }

    /**
     * Set by surfaceCreated while the fragment is hidden, and consumed by the next onResume.
     */
    var needInitCamera: Boolean = false
}
