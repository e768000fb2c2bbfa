/*
 * Error handler for category shop paging that prints any non-null stack trace.
 */
package net.sytador.common.shopping.search.activity

import rx.functions.Action1

internal object CategoryShopErrorAction : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        throwable?.printStackTrace()
    }
}
