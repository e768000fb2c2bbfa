package net.sytador.common.activitys

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.AppResourceInfoData
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

/**
 * Asked on each home resume for the app-info contents' path. When the manager has fetched a newer
 * version of ContentsAppInfo, the app info is read again from it, so site and API settings follow
 * the server.
 */
class ContentsAppResourceListener : OnContentsManagerListener {

    override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T) {
        if (!isLastVersionContents) return
        val context = CommApplication.sAppContext ?: return
        val type = AppResourceInfoData.get(DefaultDataManager.getInstance(context).getServiceNationType(context))
        ContentsManager.getInstance().getContentsDeserializeObjectWithoutUpdate(context, "ContentsAppInfo", "Contents.json", type,
                object : OnContentsManagerListener {
                    override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T) {
                        val appInfo = parsingObject as? AppResourceInfoData ?: return
                        AppInitializer.sApplicationInfo = appInfo
                        // the new information's rates, and the currency chosen in settings, which it doesn't hold
                        PriceUtils.applySavedCurrencyInfo(context, CurrencyDataHelper.getInstance())
                    }
                })
    }
}
