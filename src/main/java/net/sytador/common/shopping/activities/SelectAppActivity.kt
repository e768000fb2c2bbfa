/*
 * Lets the user pick one of two apps and launches the picked app through an execute scheme,
 * passing on the "url" extra this activity received. The starting choice is the last login app
 * saved in preferences, or Qoo10 when none is saved. The list is then ordered by that choice.
 * mSelectedItem is the shared state: row taps change it and refresh the adapter, binding reads it
 * to draw check icons, and the select button maps it to a package name. The button saves it back
 * as the last login app only when that name is non-empty. onCreate must load the selection before
 * initAppList runs, because the ordering reads it.
 */
package net.sytador.common.shopping.activities

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.HeaderNavigationView

class SelectAppActivity : EventBusActivity() {

    enum class AppTag {
        Qoo10,
        M18;


        companion object {
            /**
             * Matching ignores case, so "qoo10" gives the Qoo10 package. An empty or unknown tag
             * returns an empty string, which the select button treats as nothing to launch.
             */
            fun getPackageName(tag: String): String {
                var packageName = ""
                if (!TextUtils.isEmpty(tag)) {
                    if (tag.equals(Qoo10.toString(), true))
                        packageName = "net.sytador.shopping.sg"
                    else if (tag.equals(M18.toString(), true))
                        packageName = "com.m18.mobile.android"
                }
                return packageName
            }
        }
    }

    /**
     * tag holds an AppTag name and is what selection, ordering and check icons compare against.
     */
    class SelectAppItem(val title: String, val description: String, val iconResourceId: Int, val tag: String)


    private lateinit var mHeaderView: HeaderNavigationView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSelectButton: Button

    private val mAppList = arrayListOf<SelectAppItem>()
    /**
     * An AppTag name, always compared ignoring case.
     */
    private var mSelectedItem = ""

    /**
     * Stays empty when the launching intent has no "url" extra.
     */
    private var mExecuteUrl = ""

    val mAdapter = SelectAppAdapter()

    /**
     * Left empty, so this activity records nothing through this hook.
     */
    override fun recodeReferer(setTrackingData: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_app)

        mExecuteUrl = intent.getStringExtra("url") ?: ""

        mSelectedItem = PreferenceManager.getInstance(this).lastLoginApp
        if (TextUtils.isEmpty(mSelectedItem)) {
            mSelectedItem = AppTag.Qoo10.toString()
        }

        initAppList()
        initView()
    }


    private fun initView() {
        mHeaderView = findViewById(R.id.select_app_header)
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.AppSelect)
        mHeaderView.setTitleText(R.string.sign_in)

        mHeaderView.closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        mRecyclerView = findViewById(R.id.select_app_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Adds a 6dp bottom gap under every row, including the last.
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = AppUtils.dipToPx(this@SelectAppActivity, 6.0f)
            }
        })
        mRecyclerView.adapter = mAdapter

        mSelectButton = findViewById(R.id.select_app_button)
        mSelectButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val packageName = AppTag.getPackageName(mSelectedItem)
                // Launch and save happen together or not at all. The activity stays open after
                // launching.
                if (!TextUtils.isEmpty(packageName)) {
                    AppUtils.sendExecuteScheme(applicationContext, packageName, mExecuteUrl)
                    PreferenceManager.getInstance(this@SelectAppActivity).lastLoginApp = mSelectedItem
                }
            }
        })
    }

    private fun initAppList() {
        var qooDesc = getString(R.string.select_app_qoo10_description)
        var appTag = AppTag.Qoo10.toString()
        var item = SelectAppItem("Qoo10", qooDesc, R.drawable.ic_qoo10, appTag)
        mAppList.add(item)

        var m18Desc = getString(R.string.select_app_m18_description)
        appTag = AppTag.M18.toString()
        item = SelectAppItem("M18", m18Desc, R.drawable.ic_m18, appTag)
        mAppList.add(item)

        // The previously selected app is listed first
        Collections.sort(mAppList, object : Comparator<SelectAppItem> {
            // Returns -1 whenever o1 is the selected tag and 0 otherwise, including when o2 is
            // selected. For example, with selection "M18", compare(M18 item, Qoo10 item) gives -1.
            override fun compare(o1: SelectAppItem, o2: SelectAppItem): Int {
                return if (o1.tag.equals(mSelectedItem, true)) {
                    -1
                } else {
                    0
                }
            }
        })
    }


    inner class SelectAppAdapter : RecyclerView.Adapter<AppViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val view = LayoutInflater.from(this@SelectAppActivity).inflate(R.layout.view_select_app_item, parent, false)
            return AppViewHolder(view)
        }

        /**
         * Binding reads mSelectedItem on every bind. After notifyDataSetChanged, only the row
         * whose tag matches the selection shows the "on" check.
         */
        override fun onBindViewHolder(appViewHolder: AppViewHolder, position: Int) {
            val itemInfo = mAppList[position]
            appViewHolder.mTitle.text = itemInfo.title
            appViewHolder.mDescription.text = itemInfo.description
            appViewHolder.mIcon.setImageResource(itemInfo.iconResourceId)
            appViewHolder.tag = itemInfo.tag

            if (appViewHolder.tag.equals(mSelectedItem, true)) {
                appViewHolder.mCheckIcon.setImageResource(R.drawable.btn_check_on)
            } else {
                appViewHolder.mCheckIcon.setImageResource(R.drawable.btn_check_off)
            }
        }

        override fun getItemCount(): Int {
            return mAppList.size
        }
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitle: TextView = itemView.findViewById(R.id.select_app_name)
        val mDescription: TextView = itemView.findViewById(R.id.select_app_description)
        val mIcon: ImageView = itemView.findViewById(R.id.select_app_icon)
        val mCheckIcon: ImageView = itemView.findViewById(R.id.select_app_check)

        /**
         * Set in onBindViewHolder and read at click time, so a recycled holder acts on the row it
         * is currently bound to.
         */
        var tag: String = ""

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Ignores taps on an unbound holder (empty tag) and on the row that is already
                    // selected, so the list is refreshed only when the choice really changes.
                    if (!TextUtils.isEmpty(tag) && !tag.equals(mSelectedItem, true)) {
                        mSelectedItem = tag
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
