/*
 * Holds the counters and balances behind the profile rows. The post, inquiry and coupon counts are
 * read from stored preferences when the object is built. Point, coin, cash and money start at -1
 * to mean "not set" until a caller assigns them, and initAccount puts them back to that state.
 */
package net.sytador.common.shopping.qbox

import android.text.TextUtils
import net.sytador.common.CommApplication
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.database.PreferenceManager
import java.text.DecimalFormat

class QBoxProfileCountInfo {

    var post: Int = 0
    var inquiry: Int = 0
    var coupon: Int = 0
    var money: Double = -1.0

    var point: Int = -1
    var coin: Double = -1.0
    var cash: Int = -1

    init {
        val prefMgr = PreferenceManager.getInstance(CommApplication.sAppContext)
        post = prefMgr.getQpostMessageCount()

        val profileCount = PreferenceManager.getInstance(CommApplication.sAppContext).getString("QboxProfileCount")
        // With no stored string, inquiry and coupon stay 0, and an entry that fails to parse also
        // gives 0.
        if (!TextUtils.isEmpty(profileCount)) {
            // Stored as "inquiry,coupon"; trailing empty entries are dropped
            val counts = profileCount.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            inquiry = QMathUtils.parseInt(counts[0], 0)
            coupon = QMathUtils.parseInt(counts[1], 0)
        }
    }

    /**
     * Adds coin and money, each converted through PriceUtils, skipping either when it is zero or
     * below. The sum is then formatted as a currency string, so with neither set 0.0 is formatted.
     */
    val account: String
        get() {
            var totalMoney = 0.0

            if (coin > 0) {
                totalMoney += PriceUtils.qcoToSetting(coin.toString(), true)
            }

            if (money > 0) {
                totalMoney += PriceUtils.targetToSetting(money.toString())
            }

            return PriceUtils.getCurrencyPrice(CommApplication.sAppContext, totalMoney)
        }

    /**
     * A positive limit caps the text: 150 with limit 99 gives "99+". Otherwise the count is only
     * grouped, so 1234 gives "1,234" where the locale groups by commas.
     */
    fun countToString(count: Int, limit: Int = 0): String {
        return if (limit > 0) {
            if (count > limit) "$limit+" else DecimalFormat("###,###").format(count)
        } else {
            DecimalFormat("###,###").format(count)
        }
    }

    fun initAccount() {
        point = -1
        coin = -1.0
        cash = -1
        money = -1.0
    }
}
