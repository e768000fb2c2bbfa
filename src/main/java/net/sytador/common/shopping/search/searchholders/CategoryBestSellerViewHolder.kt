/*
 * Builds one list row that shows a category's best sellers as a horizontally paged carousel with a
 * colored heading. The constructor attaches the row's own adapter to the pager and makes the
 * arrows and the next control move the pager one page at a time. The next control also asks a
 * SearchFilter host to scroll to the best-seller brand tab. Callers use setupTitle to set the
 * heading and bind to load results. setArrowVisibility lets the host show or hide the arrow box.
 */
package net.sytador.common.shopping.search.searchholders

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.adapter.CategoryBestSellerAdapter
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.utils.LanguageDataHelper

class CategoryBestSellerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.category_best_seller_title)
    private val viewPager: ViewPager2 = itemView.findViewById(R.id.category_best_seller_view_pager)
    private val nextButton: LinearLayout = itemView.findViewById(R.id.category_best_seller_next_layout)
    private val nextButtonTitle: TextView = itemView.findViewById(R.id.category_best_seller_next)
    private val leftArrow: ImageView = itemView.findViewById(R.id.category_best_seller_left_arrow)
    private val rightArrow: ImageView = itemView.findViewById(R.id.category_best_seller_right_arrow)
    private val arrowBox: RelativeLayout = itemView.findViewById(R.id.category_best_seller_arrow_box)

    private val adapter: CategoryBestSellerAdapter = CategoryBestSellerAdapter()

    init {
        viewPager.adapter = adapter
        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
        // deprecated one-argument form.
        nextButtonTitle.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(itemView.context.getString(R.string.search_Category_best_seller_next), Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(itemView.context.getString(R.string.search_Category_best_seller_next))
        }

        nextButton.setOnClickListener {
            viewPager.currentItem += 1
            // The host scroll runs only when the view's context is itself a SearchFilter;
            // otherwise the click just advances the page.
            if (itemView.context is SearchFilter) {
                (itemView.context as SearchFilter).scrollToItem(SearchCategoryAdapter.BRAND_TAB_BEST_SELLER)
            }
        }
        leftArrow.setOnClickListener {
            viewPager.currentItem -= 1
        }
        rightArrow.setOnClickListener {
            viewPager.currentItem += 1
        }
    }

    fun setupTitle(categoryCodes: Array<String>?, categoryNames: Array<String>?) {
        // Both arrays must be non-empty, or the heading is left unchanged.
        if (categoryCodes == null || categoryCodes.isEmpty()) {
            return;
        }
        if (categoryNames == null || categoryNames.isEmpty()) {
            return;
        }
        var code: String = ""
        var name: String = ""
        // Use the deepest category level that has a code
        for (i in categoryCodes.size - 1 downTo 0) {
            // Names are read at the same index as codes, so categoryNames must be at least as long
            // as categoryCodes. For example, codes ["A","B",""] select index 1, giving "B" and
            // categoryNames[1].
            if (!TextUtils.isEmpty(categoryCodes[i])) {
                code = categoryCodes[i]
                name = categoryNames[i]
                break
            }
        }
        val value = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", code, name);

        formatTitle(value)
    }

    fun bind(data: ArrayList<SytadorSearchAPIResult>?) {
        // Kotlin == compares the lists by equals, so re-binding equal results keeps the current
        // page instead of resetting it.
        if (data == null || data == adapter.originalData) {
            return
        }

        adapter.bind(data)
        // Passing false jumps straight to the page without a smooth-scroll animation.
        viewPager.setCurrentItem(adapter.getFirstPagePosition(), false)

        // For example, 10 results hide both arrows and the next control, while 11 results show
        // them.
        if (data.size <= 10) {
            setButtonVisibility(View.GONE)
        } else {
            setButtonVisibility(View.VISIBLE)
        }
    }

    fun setArrowVisibility(visible: Int) {
        // The change applies only when the adapter has more than one item; otherwise the box keeps
        // its current visibility.
        if (adapter.getItemCount() > 1) {
            arrowBox.visibility = visible
        }
    }

    private fun setButtonVisibility(visibility: Int) {
        leftArrow.visibility = visibility
        rightArrow.visibility = visibility
        nextButton.visibility = visibility
    }

    private fun formatTitle(categoryName: String) {
        val string = itemView.context.getString(R.string.search_category_best_seller_title)
        val formatTitle = String.format(string, categoryName)

        // The span is placed on the first occurrence of the name in the formatted heading.
        val categoryTitleIndex = formatTitle.indexOf(categoryName)
        val categoryTitleLength = categoryName.length

        var spannableStringBuilder = SpannableStringBuilder(formatTitle)
        spannableStringBuilder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_color_q10_qb)), categoryTitleIndex, categoryTitleIndex + categoryTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        title.text = spannableStringBuilder
    }
}
