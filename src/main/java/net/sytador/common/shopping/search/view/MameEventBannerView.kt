/*
 * Shows an event banner whose image Glide loads from the bound event info, with an optional
 * follower-only icon and a close icon, and routes taps on them. bindData hides or shows the banner
 * and clears the change flag. The close icon hides it and marks it closed. Tapping the image or
 * follower icon opens the login URL for logged-out users. Otherwise it opens the event's action
 * URL or, for follower-only events the user does not follow, a follow guide dialog. Opening the
 * action URL or following through the dialog sets a flag that callers read through hasChanged, and
 * initializeState resets the flags.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.MamegoEventInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.managers.PreferenceLoginManager

class MameEventBannerView : RelativeLayout, View.OnClickListener {

    private lateinit var mBannerImageView: ImageView
    private lateinit var mIconFollower: ImageView
    private lateinit var mIconClose: ImageView
    private var mEventInfo: MamegoEventInfo? = null

    /**
     * Set when the user opened the action URL or pressed follow in the guide dialog; cleared by
     * bindData and initializeState, read only through hasChanged.
     */
    private var needToNewRequest: Boolean = false
    /**
     * Becomes true only through the close icon and is reset by initializeState, not by bindData.
     */
    var isClosed: Boolean = false
        private set

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * so findViewById finds them; all three images send clicks to onClick.
     */
    constructor(context: Context) : super(context) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_mame_event_banner, this, true)

        mBannerImageView = findViewById<ImageView>(R.id.banner_image_view)
        mIconFollower = findViewById<ImageView>(R.id.icon_follower_only)
        mIconClose = findViewById<ImageView>(R.id.icon_close)

        mIconClose.setOnClickListener(this)
        mBannerImageView.setOnClickListener(this)
        mIconFollower.setOnClickListener(this)
    }

    /**
     * Constructor used for XML inflation; it repeats the same inflate and click wiring.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_mame_event_banner, this, true)

        mBannerImageView = findViewById<ImageView>(R.id.banner_image_view)
        mIconFollower = findViewById<ImageView>(R.id.icon_follower_only)
        mIconClose = findViewById<ImageView>(R.id.icon_close)

        mIconClose.setOnClickListener(this)
        mBannerImageView.setOnClickListener(this)
        mIconFollower.setOnClickListener(this)
    }

    /**
     * Leaves mEventInfo in place, so a click before the next bindData still acts on the old event.
     */
    fun initializeState() {
        this.visibility = View.GONE

        isClosed = false
        needToNewRequest = false
    }

    /**
     * Example: info with a banner URL and isFollowerOnly null loads the image, hides the follower
     * icon and shows the banner.
     */
    fun bindData(eventInfo: MamegoEventInfo?) {
        needToNewRequest = false
        mEventInfo = eventInfo

        val bannerImageUrl = mEventInfo?.bannerImageUrl
        val isFollowerOnly = mEventInfo?.isFollowerOnly ?: false

        // A null eventInfo or bannerImageUrl leaves the view hidden.
        if (bannerImageUrl == null) {
            this.visibility = View.GONE
            return
        }
        displayImage(bannerImageUrl)
        displayFollowerIcon(isFollowerOnly)

        this.visibility = View.VISIBLE
    }

    private fun displayFollowerIcon(show: Boolean) {
        mIconFollower.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Glide loads asynchronously; the image appears in mBannerImageView after the request
     * completes.
     */
    private fun displayImage(uri: String?) = Glide.with(context).load(uri).into(mBannerImageView)


    override fun onClick(v: View) {
        if (v == mIconClose) {

            this.visibility = View.GONE
            this.isClosed = true

        } else if (v == mBannerImageView || v == mIconFollower) {
            // Taps before any bindData, or after binding null, do nothing.
            if (mEventInfo != null) {
                val loginManager = PreferenceLoginManager.getInstance(context)
                if (loginManager.isLogin) {

                    val actionUrl = mEventInfo?.bannerActionUrl
                    val isFollower = mEventInfo?.isFollower ?: false
                    // Follower-only events open the action URL only for followers; others get the
                    // guide dialog instead.
                    if (mEventInfo?.isFollowerOnly!!) {
                        if (isFollower) {
                            startWebActivity(actionUrl)
                            needToNewRequest = true
                        } else {
                            val shopTitle = mEventInfo?.sellerShopTitle
                            val shopUrl = mEventInfo?.sellerShopUrl

                            // The anonymous subclass makes the dialog's follow button mark this
                            // banner as needing a new request.
                            val dialog = object : MameFellowGuideDialog(context) {
                                override fun userStateChanged() {
                                    needToNewRequest = true
                                }
                            }
                            dialog.bindData(shopTitle, shopUrl)
                            dialog.show()
                        }
                    } else {
                        startWebActivity(actionUrl)
                        needToNewRequest = true
                    }
                } else {
                    // The login page is opened without setting the change flag.
                    val initializer = AppInitializer.getInstance(context)
                    val domainInfo = initializer.applicationInfo
                    val loginUrl = domainInfo.loginUrl
                    startWebActivity(loginUrl)
                }
            }
        }
    }

    /**
     * Callers poll this to decide whether to request fresh event data.
     */
    fun hasChanged(): Boolean {
        return needToNewRequest
    }

    private fun startWebActivity(url: String?) = AppUtils.startActivityWithUrl(context, url)

}
