package net.sytador.common.shopping.main.lounge

import net.sytador.common.jsonentity.ContentsEventInfo5
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener
import rx.Observable
import rx.Subscriber

/**
 * Reads the lounge's event banners from the contents "ContentsEventInfo5", stamped with the
 * contents version. Emits the installed copy and, when the manager fetches a newer one, that too;
 * emits null when the file is missing.
 */
class LoungeViewEventInfoOnSubscribe(private val owner: LoungeView) : Observable.OnSubscribe<ContentsEventInfo5?> {

    override fun call(subscriber: Subscriber<in ContentsEventInfo5?>) {
        ContentsManager.getInstance().getContentsDeserializeObject(owner.context, "ContentsEventInfo5", "Contents.json",
                ContentsEventInfo5::class.java, object : OnContentsManagerListener {
            override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData?, parsingObject: T) {
                if (subscriber.isUnsubscribed) return
                val info = parsingObject as? ContentsEventInfo5
                if (info != null && loadedData != null) {
                    info.contentsVersion = loadedData.contentsVersion
                }
                subscriber.onNext(info)
            }
        })
    }
}
