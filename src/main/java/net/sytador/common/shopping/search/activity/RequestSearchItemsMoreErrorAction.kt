/*
 * Error handler for loading more search items, printing any non-null stack trace.
 */
package net.sytador.common.shopping.search.activity

import rx.functions.Action1

internal object RequestSearchItemsMoreErrorAction : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        throwable?.printStackTrace()
    }
}
