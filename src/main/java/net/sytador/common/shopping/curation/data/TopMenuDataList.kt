/*
 * A list of TopMenuData lists, read from a JSON array of arrays.
 */
package net.sytador.common.shopping.curation.data

class TopMenuDataList : ArrayList<TopMenuData>()
