/*
 * Shows a horizontal strip of box-sale products inside an outer scrolling list, and sends taps on
 * the strip title or on a product either to an external app through a custom scheme URI or to a
 * web page. bind stores the list in the shared boxSaleItems field, creates the inner adapter on
 * first use, refreshes it and then jumps to a start index drawn from the item count. The inner
 * adapter reads boxSaleItems on every row bind, so the list has to be stored before the refresh
 * runs. A touch listener keeps the outer container from taking horizontal drags. Each row's prices
 * come from the item's source currency converted into the app currency, and those prices decide
 * which of the unit, retail and discount labels stay visible.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlin.math.abs
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB
import net.sytador.common.shopping.activities.BestSellerActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.UnitItemView
import net.sytador.qlibrary.utils.UriHelper

class MainBoxSaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var title: TextView
    private var recyclerView: FlingRecyclerView
    private var adapter: HomeBoxSaleAdapter? = null
    /**
     * Shared with HomeBoxSaleAdapter, which reads it on every bind and item count. Null gives zero
     * rows.
     */
    private var boxSaleItems: List<out SytadorSearchAPIResultQB>? = null

    /**
     * Touch point of the last ACTION_DOWN, held so each later ACTION_MOVE can be measured against
     * where the gesture began.
     */
    private var oldX = 0f
    private var oldY = 0f

    init {
        title = itemView.findViewById(R.id.best_seller_title)
        recyclerView = itemView.findViewById(R.id.best_seller_recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // The listener only watches events and never takes them. It decides, move by move, whether
        // the drag is horizontal enough to keep the outer container from intercepting it.
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val newX = e.x
                        val newY = e.y
                        // Horizontal wins only when it is strictly larger. For example, dx 30 and
                        // dy 10 blocks the parent, while dx 10 and dy 10 leaves vertical scrolling
                        // to the outer list.
                        if (abs(newX - oldX) > abs(newY - oldY)) {
                            // The request goes to the grandparent of the strip and, by standard
                            // ViewGroup behaviour, passes further up. Ancestors then stop
                            // intercepting for the rest of this gesture.
                            rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Returning false means the strip itself still receives and scrolls with every
                // event.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })


        // Tries the app path first when the app package is installed. If the scheme URI can't be
        // opened, or the app is missing, control falls through to the web path below.
        title.setOnClickListener { v ->
            if (AppUtils.isInstalledApplication(itemView.context, "xyz.quube.mobile")) {
                val uriHelper = UriHelper("qube://relatedAppLogin?")
                val joinedNationList = PreferenceLoginManager.getInstance(itemView.context).getJoinedNationList()
                if (PreferenceLoginManager.getInstance(itemView.context).isLogin()) {
                    // Login credentials and the service nation go into the scheme URI only for a
                    // logged-in user whose joined nation list contains "QB" in any letter case.
                    // Anyone else gets a URI carrying just next_url.
                    if (joinedNationList.uppercase(Locale.getDefault()).contains("QB")) {
                        var loginKey = PreferenceLoginManager.getInstance(itemView.context).getLoginKeyValue()
                        var loginName = PreferenceLoginManager.getInstance(itemView.context).getLoginInfoValue().userName
                        val serviceNation: String = DefaultDataManager.getInstance(itemView.context).getServiceNationType().name
                        uriHelper.addParameter("key_value", loginKey, true)
                        uriHelper.addParameter("cust_nm", loginName, true)
                        uriHelper.addParameter("request_nation_cd", serviceNation, true)
                    }
                }

                uriHelper.addParameter("next_url", "https://m.shop.example/gmkt.inc/Deal/TodaysSale.aspx", true)
                // On success the handler returns at once, so the web branch below never runs for
                // this tap.
                if (AppUtils.canOpenIntentScheme(itemView.context, uriHelper.uri.toString(), 570)) {
                    AppUtils.sendIntentActionView(itemView.context, uriHelper.uri.toString())
                    return@setOnClickListener
                }
            }


            // Logged in: the sale page is wrapped twice. It becomes the nextUrl of the login-pass
            // URL, and that URL becomes next_url of the mobile-pass URL along with the login key.
            // Logged out: the sale page opens directly.
            if (PreferenceLoginManager.getInstance(itemView.context).isLogin()) {
                val loginKeyValue = PreferenceLoginManager.getInstance(itemView.context).getLoginKeyValue()
                val siteUrl = AppInitializer.sApplicationInfo.webSiteUrl
                val url = siteUrl + "/gmkt.inc/Login/FrontLoginPass.aspx"
                val uriHelper = UriHelper(url)
                uriHelper.addParameter("nextUrl", "https://m.shop.example/gmkt.inc/Deal/TodaysSale.aspx?", true)
                uriHelper.addParameter("svc_nation_cd", "QB", true)
                uriHelper.addParameter("type", "QBBulk", true)

                val safariUriHelper = UriHelper(siteUrl + "/gmkt.inc/Mobile/MobilePass.aspx")
                safariUriHelper.addParameter("next_url", uriHelper.uri.toString(), true)
                safariUriHelper.addParameter("key_value", loginKeyValue, true)
                // The GO_FRONT_SAFARI marker is added as raw text rather than through
                // addParameter, so it is never encoded and always comes last.
                AppUtils.startActivityWithUrl(itemView.context, safariUriHelper.uri.toString() + "&GO_FRONT_SAFARI")
            } else
                AppUtils.startActivityWithUrl(itemView.context, "https://m.shop.example/gmkt.inc/Deal/TodaysSale.aspx?" + "&GO_FRONT_SAFARI")
        }

    }

    /**
     * Opens the best-seller screen. The groupThirtyNo extra is attached only when groupCode is
     * exactly "1"; null, empty or any other value launches it with no extra.
     */
    private fun startBestSellerActivity(groupCode: String?) {
        val intent = Intent(itemView.context, BestSellerActivity::class.java)
        if (!TextUtils.isEmpty(groupCode) && groupCode == "1") {
            intent.putExtra("groupThirtyNo", groupCode)
        }
        itemView.context.startActivity(intent)
    }

    /**
     * Storing the list has to come first, because the refresh below makes the adapter read
     * boxSaleItems again. The adapter is created once and reused on later binds.
     */
    fun bind(items: List<SytadorSearchAPIResultQB>?) {
        boxSaleItems = items
        if ((adapter == null)) {
            adapter = HomeBoxSaleAdapter()
            recyclerView.adapter = adapter
        }
        adapter!!.notifyDataSetChanged()
        // Runs after the refresh, so the index is drawn from the new item count.
        setRandomPosition()
    }


    /**
     * Animated scroll back to the first product.
     */
    fun scrollTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    private fun setRandomPosition() {
        adapter?.let {
            // With no adapter, nothing scrolls. Otherwise the start index is drawn from the
            // current item count.
            recyclerView.scrollToPosition(QMathUtils.getRandomInt(it.getItemCount()))
        }
    }

    inner class HomeBoxSaleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(itemView.context).inflate(R.layout.item_main_box_sale, viewGroup, false)
            return BoxSaleItemViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns BoxSaleItemViewHolder.
            val boxSaleItemViewHolder = viewHolder as BoxSaleItemViewHolder
            val itemList = boxSaleItems
            if (itemList != null) {
                if (itemList[position] != null) {
                    val data: SytadorSearchAPIResultQB = itemList[position]
                    // Box-sale items prefer imageBanner1. When that is null or empty, the checks
                    // below fall back to m4SImageUrl, which every other item uses from the start.
                    var imageUrl: String? = if ((boxSaleItems!![position].isBoxSaleTypeTo)) boxSaleItems!![position].imageBanner1 else boxSaleItems!![position].m4SImageUrl
                    if (imageUrl == null) {
                        imageUrl = boxSaleItems!![position].m4SImageUrl
                    } else if (imageUrl.isEmpty()) {
                        imageUrl = boxSaleItems!![position].m4SImageUrl
                    }
                    Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, imageUrl, boxSaleItemViewHolder.itemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), boxSaleItems!![position].isAdultGoods)
                    boxSaleItemViewHolder.itemTitle.text = boxSaleItems!![position].name
                    val wholesaleDispType = boxSaleItems!![position].wholesaleDispType
                    val toCurrencyCode = AppInitializer.sApplicationInfo.currencyCode
                    val fromCurrencyCode = boxSaleItems!![position].sourceCurrencyCode
                    // One rate, from the item's source currency to the app currency, feeds both
                    // the sell and retail price, so the two stay comparable.
                    val exchangeRate: Float = CurrencyDataHelper.getInstance().getExchangeRateForQuubeItem(fromCurrencyCode, toCurrencyCode)
                    val sellPriceValue: Double = PriceUtils.calculateSellPrice(boxSaleItems!![position], PriceUtils.GoodsType.normal, exchangeRate)
                    val retailPriceValue: Double = PriceUtils.calculateRetailPriceInQuubeItem(itemView.context, boxSaleItems!![position], PriceUtils.GoodsType.normal, exchangeRate.toString())
                    // Rows are recycled, so the retail label is made visible again on every bind
                    // before the rules below may hide it.
                    boxSaleItemViewHolder.retailPrice.visibility = View.VISIBLE
                    boxSaleItemViewHolder.retailPrice.setRetailPriceText(retailPriceValue, sellPriceValue)
                    boxSaleItemViewHolder.itemPrice.setSellPrice(sellPriceValue, boxSaleItems!![position].isSoldOut,
                            PriceUtils.isAuction(boxSaleItems!![position]), wholesaleDispType)
                    boxSaleItemViewHolder.url = boxSaleItems!![position].linkUrl ?: ""

                    // For display type "P" (any letter case), the unit and discount labels are
                    // hidden and the retail label keeps the visibility set above.
                    if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                        boxSaleItemViewHolder.unitPrice.setVisible(View.INVISIBLE)
                        boxSaleItemViewHolder.discountText.visibility = View.INVISIBLE
                    } else {
                        // The unit text is set first and is then hidden when the item has no unit
                        // symbol.
                        boxSaleItemViewHolder.unitPrice.setUnitText(boxSaleItems!![position], sellPriceValue)
                        //빈값일 경우 화면 재배치를 위해 숨김
                        if (TextUtils.isEmpty(boxSaleItems!![position].unitSymbol)) {
                            boxSaleItemViewHolder.unitPrice.setVisible(View.INVISIBLE)
                        }
                        // A visible unit label takes the retail label's place.
                        if (boxSaleItemViewHolder.unitPrice.getVisibility() == View.VISIBLE) {
                            boxSaleItemViewHolder.retailPrice.visibility = View.INVISIBLE
                        }
                        // Worked example: discount 20 and bulkSaleDiscountRate "5" show "20%+5%↓".
                        // An empty or non-positive bulk rate shows "20%↓". A discount of 0 or less
                        // hides the label.
                        val discount: Int = PriceUtils.discountRate(retailPriceValue, sellPriceValue)
                        if (discount > 0) {
                            boxSaleItemViewHolder.discountText.visibility = View.VISIBLE
                            val sb = StringBuilder()
                            sb.append(discount)
                            val bulkSaleDiscountRate = boxSaleItems!![position].bulkSaleDiscountRate
                            if (!TextUtils.isEmpty(bulkSaleDiscountRate)) {
                                // The bulk rate is appended only when its integer value is above
                                // zero.
                                if (bulkSaleDiscountRate.toInt() > 0) {
                                    sb.append("%+")
                                    sb.append(boxSaleItems!![position].bulkSaleDiscountRate)
                                }
                            }
                            sb.append("%↓")
                            boxSaleItemViewHolder.discountText.text = sb
                        } else {
                            boxSaleItemViewHolder.discountText.visibility = View.INVISIBLE
                        }
                    }

                    // QB 앱이 설치되어 있으면 앱으로, 아니면 웹으로 상품 링크 이동
                    boxSaleItemViewHolder.itemView.setOnClickListener(View.OnClickListener { v ->
                        var linkUrl = data.getLinkUrl()
                        // An item with no link ignores the tap.
                        if (TextUtils.isEmpty(linkUrl))
                            return@OnClickListener

                        if (AppUtils.isInstalledApplication(itemView.getContext(), "xyz.quube.mobile")) {
                            // The web target for the app carries the type and the item's gdNo as
                            // "fit". It becomes next_url of the scheme URI, which gets the same
                            // credential rule as the title tap.
                            val midUriHelper: UriHelper = UriHelper("https://m.shop.example/gmkt.inc/Deal/TodaysSale.aspx")
                            midUriHelper.addParameter("type", "QBBulk", true)
                            midUriHelper.addParameter("fit", data.getGdNo(), true)
                            val uriHelper = UriHelper("qube://relatedAppLogin?")
                            val joinedNationList = PreferenceLoginManager.getInstance(itemView.getContext()).getJoinedNationList()
                            if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin()) {
                                if (joinedNationList.uppercase(Locale.getDefault()).contains("QB")) {
                                    var loginKey = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue()
                                    var loginName = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue().userName
                                    val serviceNation: String = DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType().name
                                    uriHelper.addParameter("key_value", loginKey, true)
                                    uriHelper.addParameter("cust_nm", loginName, true)
                                    uriHelper.addParameter("request_nation_cd", serviceNation, true)
                                }
                            }

                            uriHelper.addParameter("next_url", midUriHelper.uri.toString(), true)
                            // When the scheme can't be opened, control falls through to the web
                            // path with the item's own link.
                            if (AppUtils.canOpenIntentScheme(itemView.getContext(), uriHelper.uri.toString(), 570)) {
                                AppUtils.startActivityWithUrl(itemView.getContext(), uriHelper.uri.toString())
                                return@OnClickListener
                            }
                        }

                        // Links naming either legacy host are rewritten to shop.example before
                        // being opened.
                        if (linkUrl.lowercase(Locale.ROOT).contains("legacy-one.example")) {
                            linkUrl = linkUrl.replace("legacy-one.example", "shop.example")
                        }
                        if (linkUrl.lowercase(Locale.ROOT).contains("legacy-two.example")) {
                            linkUrl = linkUrl.replace("legacy-two.example", "shop.example")
                        }

                        // Logged in: the link goes through the mobile-pass URL with the login key.
                        // Logged out: the link opens directly, with the marker appended as raw
                        // text.
                        if ((PreferenceLoginManager.getInstance(itemView.getContext()).isLogin())) {
                            var loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue()
                            var safariUriHelper = UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx")
                            safariUriHelper.addParameter("next_url", linkUrl, true)
                            safariUriHelper.addParameter("key_value", loginKeyValue, true)
                            AppUtils.startActivityWithUrl(itemView.getContext(), safariUriHelper.uri.toString() + "&GO_FRONT_SAFARI")
                        } else
                            AppUtils.startActivityWithUrl(itemView.getContext(), linkUrl + "&GO_FRONT_SAFARI")
                    })
                }
            }
        }

        /**
         * Zero rows while no list has been bound.
         */
        override fun getItemCount(): Int {
            return if (boxSaleItems != null) boxSaleItems!!.size else 0
        }

    }

    /**
     * Holds one product cell's views, looked up once per inflated row and reused as rows recycle.
     */
    private inner class BoxSaleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.box_sale_item_image)
        var itemTitle: TextView = itemView.findViewById(R.id.box_sale_item_title)
        var unitPrice: UnitItemView = itemView.findViewById(R.id.box_sale_unit_text)
        var itemPrice: CellItemTextView = itemView.findViewById(R.id.box_sale_item_price)
        var retailPrice: CellItemTextView = itemView.findViewById(R.id.box_sale_retail_price)
        var discountText: TextView = itemView.findViewById(R.id.discount_rate)
        /**
         * Set on each bind to the item's link, or "" when the item has none. The click handler
         * reads the link from the bound item instead of this field.
         */
        var url: String = ""
    }
}
