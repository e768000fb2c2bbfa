/*
 * Builds the header row of the tweet-plus section, wiring a help button and a share area once at
 * construction, with no data binding. A help tap opens the help dialog only when the row's context
 * implements SearchItemClickListener. A share tap starts an activity for a fixed dashboard path
 * through AppUtils.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.SearchItemClickListener
import net.sytador.common.utils.AppUtils

class TweetPlusHeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<TweetPlusInfo>(itemView) {

    private val mHelp: ImageButton = itemView.findViewById(R.id.search_tweet_help)
    private val mShare: LinearLayout = itemView.findViewById(R.id.share_tweet)

    init {
        mHelp.setOnClickListener {
            // Copying the inherited context into a local val lets the smart cast after the
            // is-check apply.
            val context = context
            if (context is SearchItemClickListener) {
                context.showTweetPlusHelpDialog()
            }
        }
        mShare.setOnClickListener {
            AppUtils.startActivityWithUrl(context,
                    "/gmkt.inc/Mobile/Live/AdNet/Dashboard.aspx")
        }

    }
}
