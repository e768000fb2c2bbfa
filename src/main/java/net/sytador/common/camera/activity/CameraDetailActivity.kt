/*
 * Hosts either a preview fragment or a gallery pager fragment, chosen by the FragmentType intent
 * extra. onCreate first builds both fragments into a map. showFragment then passes either the
 * intent data or the shared upload helper's settings to the chosen fragment and commits it, hiding
 * any fragments already attached. When the camera request returns SELECT_RESULT, that result is
 * forwarded to this activity's caller before the activity closes.
 */
package net.sytador.common.camera.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import net.sytador.common.R
import net.sytador.common.camera.fragment.GalleryPagerFragment
import net.sytador.common.camera.fragment.PhotoGalleryFragment
import net.sytador.common.camera.fragment.PreviewFragment
import net.sytador.common.camera.util.UpLoadImageDataHelper
import net.sytador.common.utils.LanguageContextWrapper

/**
 * This activity shows one of two fragments: PreviewFragment or GalleryPagerFragment.
 */
class CameraDetailActivity : FragmentActivity() {

    /**
     * These are the keys for mFragmentMap and the values of the FragmentType extra; a missing
     * extra means preview.
     */
    private var PREVIEW_FRAGMENT: Int = 0
    private val GALLERY_FRAGMENT: Int = 1

    private lateinit var mCurrentFragment: Fragment
    private val mFragmentMap = HashMap<Int, Fragment>()

    private var fragmentType: Int = PREVIEW_FRAGMENT

    companion object {
        private const val SELECT_RESULT: Int = 55
        private const val SHOW_CAMERA_RESULT: Int = 66
    }
    /**
     * Wraps the base context with LanguageContextWrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_detail)

        // Must run before showFragment, which looks the fragments up in the map; the ?: fallbacks
        // there matter only if a key is missing.
        initFragment()

        fragmentType = intent.getIntExtra("FragmentType", PREVIEW_FRAGMENT)
        showFragment(fragmentType)

        val cancelButton = findViewById<Button>(R.id.cancel_button)
        cancelButton.setOnClickListener {
            finish()
        }

        val headerTitleTextView = findViewById<TextView>(net.sytador.shopping.sg.R.id.title_text)
        headerTitleTextView.text = UpLoadImageDataHelper.getInstance().headerViewTitle
    }

    private fun initFragment() {
        mFragmentMap.put(PREVIEW_FRAGMENT, PreviewFragment())
        mFragmentMap.put(GALLERY_FRAGMENT, GalleryPagerFragment())
    }

    private fun showFragment(type: Int) {
        if (type == PREVIEW_FRAGMENT) {
            //Preview
            val intentData = intent.data
            mCurrentFragment = mFragmentMap.get(PREVIEW_FRAGMENT) ?: PreviewFragment()

            val previewFragment = mCurrentFragment as PreviewFragment
            // The intent's data is handed over before the fragment is added in the transaction
            // below.
            previewFragment.setInitializeData(intentData)

        } else if (type == GALLERY_FRAGMENT) {
            //GalleryPagerFragment
            val selectedIndex = intent.getIntExtra("Position", 0)
            val maxSelectCount = UpLoadImageDataHelper.getInstance().checkImageSize

            mCurrentFragment = mFragmentMap.get(GALLERY_FRAGMENT) ?: GalleryPagerFragment()

            val galleryFragment = mCurrentFragment as GalleryPagerFragment
            galleryFragment.setInitializeData(selectedIndex, maxSelectCount, PhotoGalleryFragment.sContentsList)
        }

        // The preview goes in the camera container and the gallery goes in the general one.
        var fragmentContainer = R.id.fragment_container

        if (mCurrentFragment is PreviewFragment) {
            fragmentContainer = R.id.fragment_container_camera
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Every attached fragment is hidden first so that only the current one is visible. The
        // current fragment is added on first use and only shown after that, so it is never added
        // twice. The commit allows state loss, so it is not rejected when it happens after state
        // has been saved.
        if (supportFragmentManager.fragments.isNotEmpty()) {
            for (item in supportFragmentManager.fragments) {
                fragmentTransaction.hide(item)
            }

            if (!supportFragmentManager.fragments.contains(mCurrentFragment)) {
                fragmentTransaction.add(fragmentContainer, mCurrentFragment)
            } else {
                fragmentTransaction.show(mCurrentFragment)
            }
            fragmentTransaction.commitAllowingStateLoss()
        } else {
            fragmentTransaction.add(fragmentContainer, mCurrentFragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Passes SELECT_RESULT back and finishes when the SHOW_CAMERA_RESULT request returns SELECT_RESULT.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SHOW_CAMERA_RESULT && resultCode == SELECT_RESULT) {
            // An empty Intent goes back with SELECT_RESULT, so the caller receives the same code
            // with no extras.
            setResult(SELECT_RESULT, Intent())
            finish()
        }
    }
}
