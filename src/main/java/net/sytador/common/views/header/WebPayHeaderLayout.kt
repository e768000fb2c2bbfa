/*
 * A pay header view that inflates its layout into itself and lets callers set the title and
 * control the back button.
 */
package net.sytador.common.views.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import net.sytador.common.databinding.PayHeaderLayoutBinding

class WebPayHeaderLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val binding: PayHeaderLayoutBinding = PayHeaderLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    fun setBackButtonClickable(enable: Boolean) {
        // View.setOnClickListener makes a view clickable again, so a false set here holds only if
        // it comes after the listener is set.
        binding.btnBack.isClickable = enable
    }

    fun setOnBackButtonClickListener(listener: View.OnClickListener) {
        binding.btnBack.setOnClickListener(listener)
    }

    fun setText(str: String) {
        binding.titleTextP.text = str
    }

    fun setText(id: Int) {
        setText(context.getString(id))
    }


}
