package net.sytador.common.shopping.main.data

/**
 * Errors of one home load, by source name (a contents file or an API method).
 */
open class RepositoryError {

    val dataMap: LinkedHashMap<String, String?> = LinkedHashMap()

    val isErrorOccur: Boolean
        get() = dataMap.isNotEmpty()

    fun add(key: String, message: String?) {
        dataMap[key] = message
    }
}
