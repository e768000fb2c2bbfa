/*
 * Key and value text pair; null becomes empty, and Long values become decimal text.
 */
package net.sytador.common.camera.data

class ParamData(key: String?, value: String?) {
    val key: String = key ?: ""
    val value: String = value ?: ""

    constructor(key: String?, value: Long?) : this(key, value?.toString()) {}
}
