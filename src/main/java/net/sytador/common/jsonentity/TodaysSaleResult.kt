/*
 * Splits one JSON reply into separate sale-section lists, each keyed by its SerializedName key,
 * plus paging and ship-to values for the bulk-deal section. Every parameter has a default, so
 * Kotlin also gives the class a no-argument constructor. Any list left unset stays null rather
 * than empty, so callers must check for null.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * QSpecialBanner fills categorySpecialList with banner entries and GroupBuy fills groupBuyList
 * with deal items, while the other lists hold search results.
 */
data class TodaysSaleResult(@SerializedName("DealPlus")
                      val dealPlusList: ArrayList<SytadorSearchAPIResult>? = null,
                      @SerializedName("DailyDeal")
                      val dailyDealList: ArrayList<SytadorSearchAPIResult>? = null,
                      @SerializedName("TimeSale")
                      val timeSaleList: ArrayList<SytadorSearchAPIResult>? = null,
                      @SerializedName("BulkDeal")
                      val bulkDealList: ArrayList<SytadorSearchAPIResult>? = null,
                      @SerializedName("RouletteChance")
                      val rouletteChanceList: ArrayList<SytadorSearchAPIResult>? = null,
                      @SerializedName("QSpecialBanner")
                      val categorySpecialList: ArrayList<BannerInfo>? = null,
                      @SerializedName("GroupBuy")
                      val groupBuyList: ArrayList<MobileAppDealItem>? = null,
                      @SerializedName("BulkDealTotalPageCount")
                      val bulkDealTotalPageCount: Int = 0,
                      @SerializedName("BulkDealPageSize")
                      val bulkDealPageSize: Int = 0,
                      @SerializedName("BulkDealShipTo")
                      val bulkDealShipTo: String = "",
                      @SerializedName("FitItems")
                      val fitItems: ArrayList<SytadorSearchAPIResult>? = null) : JsonBaseObject()
