/*
 * Brand-zone tile that shows either an image button or a text button for one item and opens the
 * item's action URL when either one is tapped. Each setOneButton overload picks the button by
 * whether the item has an icon image and stores the action in mUrl. onClick reads mUrl later.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.main.data.BrandZone
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ContentImage

class ItemBrandView : LinearLayout, View.OnClickListener {

    private var imgBtnView: ImageButton? = null
    private var btnView: Button? = null
    /**
     * Action URL of the last item set; a null item leaves it unchanged, and while it is empty,
     * taps do nothing.
     */
    private var mUrl: String? = ""

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.item_brand_zone, this, true)
        imgBtnView = findViewById(R.id.img_btn)
        btnView = findViewById(R.id.btn_brnad)

        // Both buttons share onClick, which checks which of them was tapped.
        imgBtnView?.setOnClickListener(this)
        btnView?.setOnClickListener(this)
    }

    /**
     * Loads the icon through ContentImage relative to contentsDirPath. Without an icon, the text
     * button shows the title, and an empty title keeps any earlier text.
     */
    fun setOneButton(item: BrandZone.BrandZoneList?, contentsDirPath: String?) {
        item?.let {
            val iconImage = it.iconImage
            if (!TextUtils.isEmpty(iconImage)) {
                imgBtnView!!.visibility = View.VISIBLE
                btnView!!.visibility = View.GONE

                val contentImage = ContentImage()
                contentImage.display(imgBtnView, contentsDirPath, iconImage)
            } else {
                imgBtnView!!.visibility = View.GONE
                btnView!!.visibility = View.VISIBLE

                val title = it.title
                if (!TextUtils.isEmpty(title)) {
                    btnView!!.text = title
                }
            }
            mUrl = it.action
        }
    }

    override fun onClick(v: View) {
        if ((v == imgBtnView || v == btnView) && !TextUtils.isEmpty(mUrl)) {
            AppUtils.startNewTaskActivityWithUrl(context, mUrl)
        }
    }

    /**
     * Makes the same choice of button as the BrandZoneList overload, but iconImage is taken as a
     * full image URL and displayed with the application's shared image loader and display options.
     */
    fun setOneButton(item: DataList.DataItem?) {
        item?.let {
            val imageUrl = it.iconImage
            if (!TextUtils.isEmpty(imageUrl)) {
                imgBtnView!!.visibility = View.VISIBLE
                btnView!!.visibility = View.GONE

                CommApplication.getUniversalImageLoader().displayImage(imageUrl, imgBtnView, CommApplication.getUniversalDisplayImageOptions())
            } else {
                imgBtnView!!.visibility = View.GONE
                btnView!!.visibility = View.VISIBLE

                val title = it.title
                if (!TextUtils.isEmpty(title)) {
                    btnView!!.text = title
                }
            }
            mUrl = it.action
        }
    }
}
