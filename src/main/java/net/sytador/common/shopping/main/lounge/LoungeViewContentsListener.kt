/*
 * Adapts a contents-manager callback into the Rx subscriber used by LoungeView.loadEventInfo. It
 * emits the parsed event list only when the saved version or ship-to differs from the current one;
 * otherwise it emits null, which LoungeView ignores. It emits and completes only on the callback
 * for the last contents version. A null load emits null at once, and so does a missing saved
 * record.
 */
package net.sytador.common.shopping.main.lounge

import net.sytador.common.jsonentity.ContentsEventInfo5
import net.sytador.common.utils.AppUtils
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.OnContentsManagerListener
import rx.Subscriber

class LoungeViewContentsListener(private val loungeView: LoungeView,
                                 private val subscriber: Subscriber<in ContentsEventInfo5?>)
    : OnContentsManagerListener {

    override fun <T> onContentsLoaded(isNewContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T) {
        if (loadedData != null) {
            var ret: ContentsEventInfo5? = null
            val loungeData = loungeView.loungeViewData
            if (loungeData != null) {
                val isSameVersion = loungeData.contentsVersion.equals(loadedData.contentsVersion, ignoreCase = true)
                if (!isSameVersion || !loungeData.contentsShipTo.equals(AppUtils.getFirstShipToNation(loungeView.context), ignoreCase = true)) {
                    // A new version clears the shown-URL list so banners can show again. A ship-to
                    // change alone keeps the list, so banners already shown stay skipped.
                    if (!isSameVersion) {
                        loungeData.contentsURl = ArrayList()
                    }
                    // A parsed object of any other type leaves the result null.
                    val data = parsingObject as? ContentsEventInfo5
                    if (data != null) {
                        // The version is copied onto the data so update() can store it with the
                        // shown banner.
                        data.contentsVersion = loadedData.contentsVersion
                        ret = data
                    }
                }
            }
            // Results from callbacks before the last version are dropped and not emitted.
            if (loadedData.isLastVersionContents) {
                subscriber.onNext(ret)
                subscriber.onCompleted()
            }
        } else {
            subscriber.onNext(null)
            subscriber.onCompleted()
        }
    }
}
