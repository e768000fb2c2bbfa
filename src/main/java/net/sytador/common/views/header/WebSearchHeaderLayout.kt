/*
 * A search header view whose home and side-menu buttons take listeners from the caller.
 * initSearchLayout must be called to show the keyword and wire the search controls: the total
 * search button opens SearchTotalActivity with that keyword, while the input field and search
 * button open SectionSearchActivity for a result.
 */
package net.sytador.common.views.header

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.databinding.SearchHeaderLayoutBinding
import net.sytador.common.shopping.main.section.search.SectionSearchActivity
import net.sytador.common.shopping.search.activity.SearchTotalActivity

class WebSearchHeaderLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val binding: SearchHeaderLayoutBinding = SearchHeaderLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    fun setHomeButtonClickListener(listener: OnClickListener) {
        binding.homeQButton.setOnClickListener(listener)
    }

    fun setSideMenuClickListener(listener: OnClickListener) {
        binding.searchHomeLeftMenuButton.setOnClickListener(listener)
    }

    fun initSearchLayout(keyword: String?) {
        binding.searchInputEdit.setText(keyword)

        binding.totalSearchButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, SearchTotalActivity::class.java)
                // The keyword is the one passed to initSearchLayout, so later edits to the field
                // are not passed on.
                intent.putExtra("keyword", keyword)
                context.startActivity(intent)
            }
        })

        binding.searchInputEdit.setOnClickListener(searchClickListener)
        binding.searchButton.setOnClickListener(searchClickListener)
    }

    /**
     * The getter builds a new listener on each read, so the field and the button get separate
     * instances.
     */
    private val searchClickListener: OnClickListener
        get() {
            return object : OnClickListener {
                override fun onClick(v: View?) {
                    val startPage = context.getString(R.string.qstyle_shop)
                    val intent = Intent(context, SectionSearchActivity::class.java)
                    intent.putExtra("startPage", startPage)
                    intent.putExtra("pageType", "QSTL")
                    (context as Activity).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE)
                }
            }
        }
}
