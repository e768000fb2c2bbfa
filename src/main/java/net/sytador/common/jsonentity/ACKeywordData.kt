/*
 * Immutable pairing of a keyword with an index, whose default is -1.
 */
package net.sytador.common.jsonentity

data class ACKeywordData(val keyword: String = "", val index: Int = -1)
