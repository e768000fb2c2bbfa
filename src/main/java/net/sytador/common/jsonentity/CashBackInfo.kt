package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * The number of cash back events open to the member.
 */
data class CashBackInfo(@SerializedName("CashbackEventCount") val cashBackCount: Int = 0) : JsonBaseObject()
