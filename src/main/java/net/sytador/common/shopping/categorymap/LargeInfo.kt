package net.sytador.common.shopping.categorymap

import androidx.databinding.ObservableField
import net.sytador.common.jsonentity.ContentsMainCategoryDataList.GdlcData

/**
 * One large-category row of the category map: its data and whether its medium rows are folded.
 */
class LargeInfo(foldState: Boolean, val gdlcData: GdlcData?) {
    @JvmField
    val isFoldState = ObservableField<Boolean>(foldState)
}
