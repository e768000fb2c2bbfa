/*
 * Shows a sideways strip of Quube search results inside a search list, with an optional trailing
 * "more" cell, and routes taps either into the Quube app through its custom scheme or to a web
 * page with a login hand-off. bind stores the keyword, ship-to code and total count, then gives
 * the list to the inner adapter. The adapter builds a parallel list of view-type codes and binds
 * item or more cells from it. Every tap path (title, more cell, item cell) ends in reLoginForApp
 * or reLoginForWeb, and reLoginForApp falls back to reLoginForWeb when the scheme URI cannot be
 * opened.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResultQB
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.UnitItemView
import net.sytador.qlibrary.utils.UriHelper

class QuubeItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private val recyclerView: FlingRecyclerView = itemView.findViewById(R.id.search_qoobo_recycler_view)
    private val titleView: TextView = itemView.findViewById(R.id.search_qoobo_title)
    /**
     * Created lazily on its first access, which is the init block below, so the adapter exists
     * before any bind call.
     */
    private val adapter: SearchQooBoAdapter by lazy { SearchQooBoAdapter(itemView.context) }
    /**
     * Must be set by bind before any item cell is bound, because onBindViewHolder reads it for the
     * ship-to flag.
     */
    private lateinit var shipTo: String

    init {
        // Lays the results out in one horizontal row.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * A null or non-positive value means no "more" cell is added; a positive value also becomes
     * the number shown in that cell.
     */
    private var quubeItemCount: Int? = null

    /**
     * Read when the listener fires rather than captured at bind time, so a title or more tap
     * always uses the keyword from the latest bind.
     */
    private var currentKeyword: String = ""

    /**
     * Order matters here: shipTo and quubeItemCount are stored before setData, because setData
     * rebuilds the view-type list from quubeItemCount and triggers a rebind that reads shipTo.
     */
    fun bind(list: List<SytadorSearchAPIResultQB>, quubeItemCount: Int?, keyword: String, shipTo: String) {
        this.shipTo = shipTo
        this.quubeItemCount = quubeItemCount
        adapter.setData(list)
        currentKeyword = keyword
        titleView.setOnClickListener(clickListener)
    }

    /**
     * Shared by the title view and the "more" cell, so both open a keyword search rather than a
     * single item.
     */
    private val clickListener = View.OnClickListener {

        // The web search URL, with the keyword percent-encoded; it is also passed as the fallback
        // when the app scheme cannot be opened.
        val targetUrl = "https://www.market.example/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(currentKeyword)
        val isQuubeInstalled = AppUtils.isInstalledApplication(itemView.context, "xyz.quube.mobile")

        if (isQuubeInstalled) {
            reLoginForApp("qube://search?keyword=" + Uri.encode(currentKeyword), targetUrl)
        } else {
            reLoginForWeb(targetUrl)
        }
    }

    /**
     * Picks one of two scheme URIs. When a login key exists and the joined-nation string contains
     * "QB" (case-insensitive), it builds a relatedAppLogin URI carrying the key, user name, nation
     * and targetUrl as next_url. Otherwise it wraps targetUrl in an execute URI. If the chosen URI
     * cannot be opened, replaceUrl goes to the web path instead.
     */
    fun reLoginForApp(targetUrl: String, replaceUrl: String) {
        val userInfoManager = PreferenceLoginManager.getInstance(itemView.context)
        val joinedNationList = userInfoManager.getJoinedNationList()
        val loginKeyValue = PreferenceLoginManager.getInstance(itemView.context).getLoginKeyValue()
        val needLoginQuBe = !TextUtils.isEmpty(loginKeyValue) && joinedNationList.contains("QB", true)

        val qbUri: String = if (needLoginQuBe) {
            val uriHelper = UriHelper("qube://relatedAppLogin")
            val userName = userInfoManager.getLoginInfoValue().getUserName()

            uriHelper.addParameter("key_value", loginKeyValue, true)
            uriHelper.addParameter("cust_nm", userName, true)
            uriHelper.addParameter("next_url", targetUrl, true)
            uriHelper.addParameter("request_nation_cd", "QB", true)
            uriHelper.uri.toString()
        } else {
            val execUrl = "qube://execute"
            val uriHelper = UriHelper(execUrl).apply { addParameter("url", targetUrl, true) }
            uriHelper.uri.toString()
        }

        // The third argument is passed through unchanged to AppUtils.canOpenIntentScheme.
        val canOpenIntentScheme = AppUtils.canOpenIntentScheme(itemView.context, qbUri, 570)
        if (canOpenIntentScheme) {
            AppUtils.sendIntentActionView(itemView.context, qbUri)
        } else {
            reLoginForWeb(replaceUrl)
        }
    }

    /**
     * Builds the final web URL and opens it. With no login key, the target gets the marker
     * parameter appended. With a key, the target is nested twice: first as nextUrl of
     * FrontLoginPass, then that whole URI becomes next_url of MobilePass along with the key.
     */
    fun reLoginForWeb(targetUrl: String) {
        val userInfoManager = PreferenceLoginManager.getInstance(itemView.context)
        val loginKeyValue = userInfoManager.getLoginKeyValue()
        // Host matching works on the lowercased string, and that lowercased string, query
        // included, is what gets used from here on.
        val lowerCaseUrl = targetUrl.toLowerCase()

        val xyzToNetStr = if (lowerCaseUrl.contains("market-xyz.example")) lowerCaseUrl.replace("market-xyz.example", "market.example") else lowerCaseUrl
        val asiaToNetUrl = if (xyzToNetStr.contains("market-asia.example")) xyzToNetStr.replace("market-asia.example", "market.example") else xyzToNetStr
        val safariParam = "&GO_FRONT_SAFARI"

        // The marker is appended with "&", so the result assumes the URL already carries a query
        // string.
        val finalUrl = if (TextUtils.isEmpty(loginKeyValue)) {
            asiaToNetUrl + safariParam
        } else {
            var tempUri = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Login/FrontLoginPass.aspx"
            val realUriHelper = UriHelper(tempUri)

            realUriHelper.addParameter("nextUrl", asiaToNetUrl, true)
            realUriHelper.addParameter("svc_nation_cd", "QB", true)
            realUriHelper.addParameter("type", "QBBulk", true)

            // tempUri is reused for the outer pass page; realUriHelper has already captured the
            // inner URI.
            tempUri = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/MobilePass.aspx"
            val passUriHelper = UriHelper(tempUri)
            passUriHelper.addParameter("next_url", realUriHelper.uri.toString(), true)
            passUriHelper.addParameter("key_value", loginKeyValue, true)

            passUriHelper.uri.toString() + safariParam
        }

        AppUtils.startActivityWithUrl(itemView.context, finalUrl)
    }

    private inner class SearchQooBoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View-type codes stored in mRecyclerItems; getItemViewType returns the entry at each
         * position directly.
         */
        private val ITEMS = 0
        private val MORE = 1
        private val mRecyclerItems: ArrayList<Int> = arrayListOf()

        private var qooboItems: List<SytadorSearchAPIResultQB> = ArrayList()

        fun setData(list: List<SytadorSearchAPIResultQB>) {
            qooboItems = list
            setList()
            notifyDataSetChanged()
        }

        /**
         * Puts one ITEMS code per result, then MORE once at the end when the count is positive.
         * For example, 3 results with a count of 12 give [0,0,0,1] and four cells; a count of 0 or
         * null gives [0,0,0].
         */
        fun setList() {
            mRecyclerItems.clear()

            for (qb in qooboItems) {
                mRecyclerItems.add(ITEMS)
            }

            if (quubeItemCount != null && quubeItemCount!! > 0) {
                mRecyclerItems.add(MORE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == MORE) {
                // The more cell is inflated with the parent's context, while item cells use the
                // adapter's own context.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_quube_more, parent, false)
                SearchQooBoMoreViewHolder(view)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_quube, parent, false)
                SearchQooBoItemViewHolder(view)
            }
        }


        override fun getItemViewType(position: Int): Int {
            return mRecyclerItems[position]
        }

        override fun getItemCount(): Int {
            return mRecyclerItems.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder.itemViewType == ITEMS) {
                val itemHolder = viewHolder as SearchQooBoItemViewHolder
                // Indexing qooboItems by position holds because every ITEMS entry comes before the
                // single trailing MORE entry.
                val qb = qooboItems[position]

                // The adult-goods flag is passed through to the image loader with the shared
                // display options.
                imageLoader.displayImage(context, qb.m4SImageUrl, itemHolder.itemImage, CommApplication.getUniversalDisplayImageOptions(), qb.isAdultGoods)

                itemHolder.itemTitle.text = qb.name

                val wholesaleDispType = qb.wholesaleDispType
                val currencyCode = AppInitializer.sApplicationInfo.currencyCode
                val sourceCurrencyCode = qb.sourceCurrencyCode
                // The rate converts the item's source currency into the app currency, and both the
                // sell and retail prices below use it.
                val exchangeRate = CurrencyDataHelper.getInstance().getExchangeRateForQuubeItem(sourceCurrencyCode, currencyCode)
                val sellPrice = PriceUtils.calculateSellPrice(qb, PriceUtils.GoodsType.normal, exchangeRate)
                itemHolder.itemPrice.setSellPriceTextByDispType(sellPrice, qb.isSoldOut, PriceUtils.isAuction(qb), wholesaleDispType)
                // The retail price helper takes the rate as a string and receives the sell price
                // to compare against.
                itemHolder.itemRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPriceInQuubeItem(itemView.context, qb, PriceUtils.GoodsType.normal, exchangeRate.toString()), sellPrice)

                // For type "P", compared case-insensitively, the unit text is hidden; for any
                // other type the unit text is set, and if it ends up visible the retail price is
                // hidden.
                if ("P".equals(wholesaleDispType, true)) { //wholesaleDispType P
                    itemHolder.unitItem.visibility = View.GONE
                } else {
                    itemHolder.unitItem.setUnitText(qb, sellPrice)
                    if (itemHolder.unitItem.visibility == View.VISIBLE) {
                        itemHolder.itemRetailPrice.visibility = View.GONE // retail price delete
                    }
                }

                // nation code add
                val shipFromNationCode = qb.shipFromNationCode
                // INVISIBLE rather than GONE keeps the space of the nation label and divider when
                // no ship-from code exists.
                if (!TextUtils.isEmpty(shipFromNationCode)) {
                    itemHolder.shipNationDivider.visibility = View.VISIBLE
                    itemHolder.shipNation.visibility = View.VISIBLE
                    itemHolder.shipNation.text = shipFromNationCode
                } else {
                    itemHolder.shipNationDivider.visibility = View.INVISIBLE
                    itemHolder.shipNation.visibility = View.INVISIBLE
                }

                //normal, quick
                itemHolder.freeDelivery.setEraseText()
                // This runs before the quick-flag check, which reads the tag's resulting
                // visibility.
                QShipToFlagUtils.setShipToFlag(itemView.context, itemHolder.freeDelivery, qb, shipTo, true)

                // The quick tag shows only for quick delivery that is not prime-today. Its divider
                // shows only when the shipping tag beside it is also visible.
                if (!qb.isPrimeToday() && qb.isQuickDelivery()) {
                    itemHolder.deliveryDivider.visibility = if (itemHolder.freeDelivery.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                    itemHolder.quickFlag.visibility = View.VISIBLE

                } else {
                    itemHolder.deliveryDivider.visibility = View.GONE
                    itemHolder.quickFlag.visibility = View.GONE
                }

                // The shop name falls back from nickName to sellerpShopNickName, with the minishop
                // URL either way. The empty branch clears both fields so a recycled cell does not
                // keep the previous seller.
                if (!TextUtils.isEmpty(qb.nickName)) {
                    itemHolder.mSellerShopName.text = qb.nickName
                    itemHolder.mSellerShopUrl = qb.minishopUrl
                } else if (!TextUtils.isEmpty(qb.sellerpShopNickName)) {
                    itemHolder.mSellerShopName.text = qb.sellerpShopNickName
                    itemHolder.mSellerShopUrl = qb.minishopUrl
                } else {
                    itemHolder.mSellerShopName.text = ""
                    itemHolder.mSellerShopUrl = ""
                }

                // Read later by the cell's click listener.
                itemHolder.itemLink = qb.linkUrl

            } else if (viewHolder.itemViewType == MORE) {
                val moreHolder = viewHolder as SearchQooBoMoreViewHolder
                // The more cell exists only when the count is positive, so the zero fallback only
                // guards against a null count.
                moreHolder.bindData(quubeItemCount
                        ?: 0)
            }
        }
    }

    /**
     * Views come from two resource classes; the shipping, unit and nation views use the second
     * package's ids.
     */
    inner class SearchQooBoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: ImageView = itemView.findViewById(R.id.search_quube_item_Image)
        val itemTitle: TextView = itemView.findViewById(R.id.search_quube_item_title)
        val itemPrice: CellItemTextView = itemView.findViewById(R.id.search_quube_item_price)
        val itemRetailPrice: CellItemTextView = itemView.findViewById(R.id.retailprice_textview)
        val unitItem: UnitItemView = itemView.findViewById(net.sytador.shopping.sg.R.id.unit_text)
        val shipNation: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        val quickFlag = itemView.findViewById<QuickTag>(net.sytador.shopping.sg.R.id.quick_delivery)
        val shipNationDivider: View = itemView.findViewById(net.sytador.shopping.sg.R.id.nation_divider)
        val deliveryDivider: View = itemView.findViewById(net.sytador.shopping.sg.R.id.delivery_divider)
        val freeDelivery: ShippingPriceTag = itemView.findViewById(net.sytador.shopping.sg.R.id.free_delivery)
        val mSellerShopName: TextView = itemView.findViewById(R.id.search_item_list_seller_shop_name)
        var itemLink = ""
        var mSellerShopUrl = ""

        init {
            // The quick tag is shown as a flag without its text.
            quickFlag.setTextVisibility(false)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps on cells without a link do nothing.
                    if (!TextUtils.isEmpty(itemLink)) {
                        val uriHelper = UriHelper(itemLink)

                        // The SG check runs first, so banner_no gets the SG value when both
                        // nations match; when neither matches, no banner_no is added.
                        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                            uriHelper.addParameter("banner_no", "1989809", true)
                        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                            uriHelper.addParameter("banner_no", "194925", true)
                        }

                        val isQuubeInstalled = AppUtils.isInstalledApplication(itemView.context, "xyz.quube.mobile")
                        if (isQuubeInstalled) {
                            // The same URI is given as target and fallback, so a failed scheme
                            // launch opens the item page on the web.
                            reLoginForApp(uriHelper.uri.toString(), uriHelper.uri.toString())
                        } else {
                            reLoginForWeb(uriHelper.uri.toString())
                        }
                    }
                }
            })
        }
    }

    private inner class SearchQooBoMoreViewHolder(moreView: View) : RecyclerView.ViewHolder(moreView) {
        /**
         * The !! throws at construction if the layout lacks this view.
         */
        private val moreLayout = moreView.findViewById<LinearLayout>(R.id.search_quube_more_layout)!!
        private val moreText = moreView.findViewById<TextView>(R.id.search_quube_more_text)

        init {
            moreLayout.setOnClickListener(clickListener)
        }

        fun bindData(count: Int) {
            // The count is formatted with grouping, so 12345 becomes "12,345". Bolding finds the
            // first occurrence of that string in the resource text, so the resource must render
            // the count in the same grouped form.
            val numFormat = String.format("%,d", count)
            val txt = itemView.context.getString(R.string.search_quube_more_items)
            val description = String.format(txt, count)
            val message = SpannableStringBuilder(description)
            val wordStart = description.indexOf(numFormat)
            message.setSpan(StyleSpan(Typeface.BOLD), wordStart, wordStart + numFormat.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            moreText.text = message
        }
    }
}
