/*
 * A shop header view with a title, a home button and a side menu button that becomes visible once
 * it is given a listener. activateLayout pads the title so that it sits centered even though the
 * left button group has a variable width.
 */
package net.sytador.common.views.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import net.sytador.common.databinding.ShopHeaderLayoutBinding

/**
 * 상점 타이틀 버튼 가로 길이가 가변이어서(textView width=auto) measure 해야 정중앙에 설 수 있다.
 */
class WebShopHeaderLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val binding: ShopHeaderLayoutBinding = ShopHeaderLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    fun activateLayout() {
        // measure(0, 0) uses unspecified specs to get the natural width of the left group. If it
        // measures 120 px, the title gets 130 px of left padding and 120 px of right padding,
        // which balances the title against the left group.
        binding.sellerShopLeftLayout.measure(0, 0)
        binding.sellerShopTitleButton.setPadding(binding.sellerShopLeftLayout.measuredWidth + 10, 0, binding.sellerShopLeftLayout.measuredWidth, 0)
    }

    fun setSideButtonListener(sideMenuListener: OnClickListener) {
        binding.sellerShopHomeLeftMenuButton.visibility = VISIBLE
        binding.sellerShopHomeLeftMenuButton.setOnClickListener(sideMenuListener)
    }

    fun setHomeButtonListener(homeListener: OnClickListener) {
        binding.sellerBtnHome.setOnClickListener(homeListener)
    }

    fun setText(str: String) {
        binding.sellerShopTitleButton.text = str
    }

    fun setText(id: Int) {
        setText(context.getString(id))
    }

    fun getText(): String {
        return binding.sellerShopTitleButton.text.toString()
    }

}
