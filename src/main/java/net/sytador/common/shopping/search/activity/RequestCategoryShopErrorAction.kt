/*
 * Error handler for category shop requests that prints any non-null stack trace.
 */
package net.sytador.common.shopping.search.activity

import rx.functions.Action1

internal object RequestCategoryShopErrorAction : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        throwable?.printStackTrace()
    }
}
