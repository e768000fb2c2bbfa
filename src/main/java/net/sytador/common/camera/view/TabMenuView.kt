package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.sytador.common.camera.data.CameraModuleData
import net.sytador.common.camera.fragment.CameraFragment
import net.sytador.common.camera.fragment.LinkFragment
import net.sytador.common.camera.fragment.PhotoGalleryFragment
import net.sytador.common.camera.fragment.VideoGalleryFragment

/**
 * The bottom tabs of the media pick screen, one per entry of the module's tab list: "C" camera,
 * "P" photo gallery, "V" video gallery, "L" link. Without a tab list only the selected tab is
 * shown. A tap selects the tab and hands its fragment (made once per tab) to the listener.
 */
class TabMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface TabMenuClickListener {
        fun onClick(f: Fragment)
    }

    private var listener: TabMenuClickListener? = null
    private val tabs = LinkedHashMap<String, TextView>()
    private val fragments = HashMap<String, Fragment>()
    private var moduleData: CameraModuleData? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.parseColor("#222222"))
    }

    fun setTabMenuClickListener(listener: TabMenuClickListener) {
        this.listener = listener
    }

    fun init(data: CameraModuleData) {
        moduleData = data
        removeAllViews()
        tabs.clear()
        val types = data.getTabList() ?: arrayOf(if (data.tabType.isEmpty()) TYPE_CAMERA else data.tabType)
        val pad = (14 * resources.displayMetrics.density).toInt()
        for (type in types) {
            if (tabs.containsKey(type)) continue
            val tab = TextView(context)
            tab.text = titleOf(type)
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, pad, 0, pad)
            tab.setOnClickListener { setCurrentTab(type) }
            tabs[type] = tab
            addView(tab, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // A single tab needs no tab bar.
        visibility = if (tabs.size > 1) VISIBLE else GONE
    }

    private fun titleOf(type: String): String = when (type) {
        TYPE_CAMERA -> "Camera"
        TYPE_PHOTO -> "Photo"
        TYPE_VIDEO -> "Video"
        TYPE_LINK -> "Link"
        else -> type
    }

    private fun fragmentOf(type: String): Fragment? {
        fragments[type]?.let { return it }
        val data = moduleData
        val fragment: Fragment = when (type) {
            TYPE_CAMERA -> CameraFragment()
            TYPE_PHOTO -> PhotoGalleryFragment()
            TYPE_VIDEO -> VideoGalleryFragment()
            TYPE_LINK -> LinkFragment.create(data?.imageFolder ?: "", data?.imageBasePath ?: "", data?.linkCallbackData)
            else -> return null
        }
        fragments[type] = fragment
        return fragment
    }

    /**
     * Selects the tab of the given type; an unknown type selects the first tab.
     */
    fun setCurrentTab(type: String) {
        val current = if (tabs.containsKey(type)) type else tabs.keys.firstOrNull() ?: type
        for ((key, tab) in tabs) {
            tab.isSelected = key == current
            tab.setTextColor(if (key == current) Color.WHITE else Color.parseColor("#888888"))
        }
        fragmentOf(current)?.let { listener?.onClick(it) }
    }

    /**
     * Back from the image detail screen: shows the photo gallery scrolled to that image.
     */
    fun showGalleryFragment(pos: Int) {
        setCurrentTab(TYPE_PHOTO)
        (fragments[TYPE_PHOTO] as? PhotoGalleryFragment)?.let { fragment ->
            if (fragment.view != null) fragment.setInitializeData(pos)
        }
    }

    companion object {
        const val TYPE_CAMERA = "C"
        const val TYPE_PHOTO = "P"
        const val TYPE_VIDEO = "V"
        const val TYPE_LINK = "L"
    }
}
