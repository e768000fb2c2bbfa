package net.sytador.common.shopping.main

/**
 * A row that is bound from one item of its adapter's data; a null item leaves the row as it is.
 */
interface DataBindable<T> {
    fun bindData(data: T?)
}
