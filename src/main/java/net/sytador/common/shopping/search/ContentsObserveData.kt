package net.sytador.common.shopping.search

import net.sytador.qlibrary.contents.ContentsLoadData

/**
 * Bundled contents handed to observers: which request loaded them, where they were loaded from, and
 * the parsed object.
 */
class ContentsObserveData(val requestCode: Int, val dataInfo: ContentsLoadData?, val data: Any?)
