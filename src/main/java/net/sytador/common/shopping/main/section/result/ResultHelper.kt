/*
 * Requests one page of section search items over Volley and hands the outcome to
 * java.util.Observable observers. A reply carrying SectionSearchInfo updates the page counter and
 * is forwarded unless it holds a notice. A network failure shows an error dialog and forwards the
 * VolleyError instead, so observers must check the argument's type.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import com.android.volley.VolleyError
import net.sytador.common.shopping.main.section.SearchParams
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import java.util.Observable

class ResultHelper(private val mContext: Context) : Observable() {
    private var mPageNo = 0

    fun requestSessionSearchItems(firstPage: Boolean, searchParams: SearchParams) {
        // After pages 1 and 2 are answered, mPageNo is 2, so the next call asks for page 3; two
        // calls made before an answer both ask for the same page.
        val askedPageNo = if (firstPage) 1 else mPageNo + 1

        // OpenAPI -> 검색 정보 설정 및 요청
        val commObj = CommJsonObject().apply {
            insert("keyword", searchParams.keyword)
            insert("page_type", searchParams.pageType)
            // The first page is sent as "1". The counter advances only once the page is answered,
            // so a failed request is asked for again.
            insert("page_no", askedPageNo.toString())
            insert("page_size", "50")
            // adult_yn is sent only when QB is not among the target nations.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                insert("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)
            }
            insert("ship_to", AppUtils.getFirstShipToNation(mContext))
        }

        val path = VolleyRequestHelper.getOpenAPIFullUrl("GetSectionSearchItems")
        val responseListener: GsonResponseListener<SectionSearchInfo> = object : GsonResponseListener<SectionSearchInfo>(mContext) {
            override fun onResult(sectionSearchInfo: SectionSearchInfo) {
                // The counter moves even when a notice suppresses the notification.
                mPageNo = askedPageNo
                if (!sectionSearchInfo.isExistNotice()) {
                    // setChanged is required first; without it notifyObservers tells no one.
                    setChanged()
                    notifyObservers(sectionSearchInfo)
                }
            }
        }
        val request = VolleyRequestHelper.getInstance().createGsonRequest(SectionSearchInfo::class.java,
                path, commObj, responseListener, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                showNetworkErrorDialog(mContext)

                setChanged()
                notifyObservers(error)
            }
        })
        // Tagging the request with this helper lets its pending requests be cancelled by tag on
        // the shared queue.
        request.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Last answered page number, or 0 before any answer.
     */
    val pageNo: Int
        public get() = mPageNo
}
