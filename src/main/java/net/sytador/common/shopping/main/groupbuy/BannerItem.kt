package net.sytador.common.shopping.main.groupbuy

import net.sytador.common.jsonentity.GroupBuyInfo

/**
 * A group-buy top banner row's item.
 */
typealias BannerItem = GroupBuyInfo.GroupBuyBanner
