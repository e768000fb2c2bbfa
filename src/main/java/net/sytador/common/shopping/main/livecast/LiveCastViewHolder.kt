/*
 * Shows one live-cast row: a thumbnail and brand name bound from a LiveCastInfo, with two click
 * targets. bind stores the cast URL and a BrandClubInfo built from the same item in fields. The
 * listeners are set once in init and read those fields at click time, so a recycled holder acts on
 * its latest bound item. Tapping the row opens the cast URL, and tapping the title opens the brand
 * club runway page in ShoppingWebActivity.
 */
package net.sytador.common.shopping.main.livecast

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BrandClubInfo
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.utils.AppUtils
import net.sytador.qlibrary.utils.UriHelper

class LiveCastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mThumbnail: ImageView = itemView.findViewById(R.id.live_cast_thumbnail)
    private val mTitle: TextView = itemView.findViewById(R.id.live_cast_title)

    /**
     * Empty until bind runs, and bind turns a null liveCastUrl into empty, so a row click is
     * ignored in both cases.
     */
    private var url: String = ""
    /**
     * Null before the first bind, which makes the title click a no-op.
     */
    private var brandClubInfo: BrandClubInfo? = null

    init {
        itemView.setOnClickListener {
            if(!TextUtils.isEmpty(url)){
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        }

        mTitle.setOnClickListener {
            brandClubInfo?.let {
                val webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
                val runwayUrl =  "$webSiteUrl/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"
                val uriHelper = UriHelper(runwayUrl)
                uriHelper.addParameter("brand_no", it.brandNo, true)

                val intent = Intent(itemView.context, ShoppingWebActivity::class.java)
                intent.putExtra("url", uriHelper.uri.toString())
                // The brand data travels as a JSON string next to the page URL.
                intent.putExtra("brand_club_info", Gson().toJson(brandClubInfo))

                itemView.context.startActivity(intent)
            }

        }
    }

    fun bind(info: LiveCastInfo) {
        url = info.liveCastUrl ?: ""

        brandClubInfo = BrandClubInfo(info.ownerCustNo, info.brandLogo, info.brandName, info.brandNo, info.brandUrl,
                info.sellerShopTitle, info.sellerShopUrl, info.itemCount, info.brandCouponYn, info.sellerGrade,
                info.officialBrandYN, info.ownerYN)

        mTitle.text = info.brandName
        CommApplication.getUniversalImageLoader().displayImage(info.thumbnail, mThumbnail, CommApplication.getUniversalDisplayImageOptions())
    }
}
