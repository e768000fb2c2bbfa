/*
 * Loads the curation top menu from contents and binds it into the CurationMenuView once. It then
 * picks the starting tab: the first one, or the one the view matches to the "url" extra. Tab taps
 * come back through the menu click listener into showFragment. showFragment hides the current
 * fragment and shows or adds the tapped one in the fragment container, so each fragment stays
 * attached and keeps its state between switches. The scroll-to-top button scrolls the menu view
 * and hides itself; showTopButton and hideTopButton are public so other code can toggle it.
 */
package net.sytador.common.shopping.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.curation.data.TopMenuData
import net.sytador.common.shopping.curation.view.CurationMenuView
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

/**
 * Shopping talk: the curation tabs (talk items, themes, posts and web pages) from the contents
 * ContentsShoppingCurationTopMenu. Extra "url" picks the tab whose action it is.
 */
class ShoppingTalkActivity : EventBusActivity() {
    private var mMenuView: CurationMenuView? = null
    private var mTopButton: View? = null
    private var mCurrentFragment: Fragment? = null
    /**
     * The contents listener can be called more than once per load, so this flag lets only the
     * first usable data bind the menu and choose a tab; later calls would otherwise rebind and
     * reset the selection.
     */
    private var mMenuBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_talk)

        mMenuView = findViewById(R.id.curation_menu_view)
        mTopButton = findViewById(R.id.scroll_top_button)
        mTopButton?.setOnClickListener {
            mMenuView?.scrollTop()
            hideTopButton()
        }
        mMenuView?.setMenuClickListener(object : CurationMenuView.TabMenuClickListener {
            override fun onClick(f: Fragment?) {
                showFragment(f)
            }
        })
        // The extra is captured by the listener, so the tab is chosen only after the menu data has
        // been bound.
        loadMenu(intent.getStringExtra("url"))
    }

    private fun loadMenu(url: String?) {
        ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsShoppingCurationTopMenu", "Contents.json", TopMenuData::class.java, object : OnContentsManagerListener {
            override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T?) {
                val menuData = parsingObject as? TopMenuData
                // Missing or empty data leaves mMenuBound false, so a later call of the same
                // listener can still bind; a finishing activity binds nothing.
                if (mMenuBound || isFinishing || menuData == null || menuData.isEmpty()) return
                mMenuBound = true
                mMenuView?.bindData(menuData)
                // A null or empty url falls back to the first tab; any other value is matched by
                // the menu view.
                if (TextUtils.isEmpty(url)) {
                    mMenuView?.setTabIndex(0)
                } else {
                    mMenuView?.setTabIndex(url)
                }
            }
        })
    }

    private fun showFragment(fragment: Fragment?) {
        // Tapping the tab already shown does nothing; this also covers null when nothing is shown
        // yet.
        if (fragment === mCurrentFragment) return
        val transaction = supportFragmentManager.beginTransaction()
        // The old fragment is hidden, not removed, so its views and scroll state survive until it
        // is shown again.
        mCurrentFragment?.let { transaction.hide(it) }
        if (fragment != null) {
            // A fragment that was added before is only shown again, because adding it a second
            // time is rejected by the FragmentManager.
            if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fragment_container, fragment)
        }
        // This commit goes through even after the activity state is saved, but the switch may then
        // be lost on restore.
        transaction.commitAllowingStateLoss()
        mCurrentFragment = fragment
        hideTopButton()
    }

    fun showTopButton() {
        mTopButton?.visibility = View.VISIBLE
    }

    fun hideTopButton() {
        mTopButton?.visibility = View.GONE
    }
}
