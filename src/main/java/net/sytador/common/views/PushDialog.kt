/*
 * Shows a list of push records in a vertical RecyclerView, with a close icon. bindData swaps the
 * backing PushDataList and refreshes the list. The inner adapter and view holder read the dialog's
 * mData and mContext directly. Each row parses its "msg" entry as JSON to build the date, title
 * and remote-message lines and the image. A long press copies the full record text to the
 * clipboard.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.qlibrary.utils.PushData
import net.sytador.qlibrary.utils.PushDataList

class PushDialog(context: Context) : Dialog(context) {
    /**
     * The inner adapter uses this to inflate rows, and the view holders use it to get the
     * clipboard service.
     */
    internal val mContext = context
    private val mAdapter = PushAdapter()
    /**
     * Starts as an empty list, so getItemCount returns 0 until bindData supplies records.
     */
    private var mData = PushDataList()

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog can be closed by touching outside it as well as through the close icon.
        setCanceledOnTouchOutside(true)

        setContentView(R.layout.push_dialog)

        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.push_recycler_view).setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.push_recycler_view).adapter = mAdapter
        findViewById<ImageView>(R.id.push_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    fun bindData(data: PushDataList) {
        // The reference is replaced only when a different list is passed. The notify always runs,
        // so changes made in place to the same list instance are also redrawn.
        if (mData !== data) {
            mData = data
        }
        mAdapter.notifyDataSetChanged()
    }

    inner class PushAdapter : RecyclerView.Adapter<PushViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushViewHolder {
            // Inflating with a null parent means the inflater does not apply the row root's
            // layout_ attributes.
            val view = LayoutInflater.from(mContext).inflate(R.layout.push_item, null)
            return PushViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: PushViewHolder, position: Int) {
            // The zero-based position is passed along so the row can show a one-based index.
            holder.bind(mData.get(position), position)
        }

    }

    inner class PushViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mPositionText: TextView = itemView.findViewById(R.id.push_position)
        private val mDateText: TextView = itemView.findViewById(R.id.push_date)
        private val mTitleText: TextView = itemView.findViewById(R.id.push_title)
        private val mRemoteMessageText: TextView = itemView.findViewById(R.id.push_remote_message)
        private val mPushImageUrl: TextView = itemView.findViewById(R.id.push_imgurl)
        private val mPushImageView: ImageView = itemView.findViewById(R.id.push_image)

        /**
         * These are overwritten on each bind and read by the long-click listener, which is set
         * only once. The copied text therefore always matches the record currently bound.
         */
        var jsonData : String = ""
        var title: String? = ""

        init {
            // 길게 누르면 푸시 데이터를 클립보드에 복사
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label is null when the parsed message has no "t" entry or failed to
                    // parse.
                    clipboard.setPrimaryClip(ClipData.newPlainText(title, jsonData))
                    return true
                }
            })
        }

        fun bind(data: PushData, pos: Int) {
            mPositionText.text = (pos + 1).toString()
            // The whole record's text is copied, not just its "msg" entry.
            jsonData = data.toString()
            var remoteMessageTxt = ""
            title = ""

            var messageTxt = data.get("msg").toString()
            // This local variable shadows the jsonData property, so the property keeps the full
            // record text for the clipboard.
            var jsonData: JsonObject? = null
            try {
                // Any parse failure, including valid JSON that is not an object, is swallowed.
                // jsonData then stays null and the row shows only the index and the date line.
                var jsonElement = JsonParser().parse(messageTxt)
                jsonData = jsonElement.asJsonObject
            } catch (e: Exception) {
            }

            var gosString: String? = null
            var newsString: String? = null
            var contentTxt: String? = null
            var imageUrl: String?  = null

            if (jsonData != null) {
                // JsonElement.toString keeps JSON quoting, so a string value such as abc comes out
                // as "abc" with the quotes included.
                gosString = jsonData.get("mn")?.toString()
                newsString = jsonData.get("sn")?.toString()
                title = jsonData.get("t")?.toString()
                contentTxt = jsonData.get("ct")?.toString()
                imageUrl = jsonData.get("img")?.toString()

                // A literal "null" keeps this field consistent with the other missing keys, which
                // also concatenate as "null".
                var sentTime = "null"
                if (jsonData.get("sentTime") != null) sentTime = QDateUtil.getDateStringByUTC(jsonData.get("sentTime").toString())

                // A missing key contributes the text "null" to the summary, because of string
                // concatenation.
                remoteMessageTxt = "CollapseKey : " + jsonData.get("collapseKey") + " / From : " + jsonData.get("from") +
                        " / Message ID : " + jsonData.get("messageId") + " / Message Type : " + jsonData.get("messageType") +
                        " / Notification : " + jsonData.get("notification") +
                        " / priority(original) : " + jsonData.get("priority") + "(" + jsonData.get("originalPriority") + ")" +
                        " / Sender ID : " + jsonData.get("senderId") + " / Sent Time : " + sentTime +
                        " / To(Server) : " + jsonData.get("to") + "(" + jsonData.get("serverTo") + ")" +
                        " / TTL : " + jsonData.get("ttl")
            }

            // The cast binds tighter than +, so a missing date, gosString or newsString each
            // appear as "null" in the line.
            mDateText.text = data.get("date") as String? + " | " + gosString + " | " + newsString
            mTitleText.text = title + " | " + contentTxt
            mRemoteMessageText.text = remoteMessageTxt
            // The URL is shown still quoted, and null clears the text.
            mPushImageUrl.text = imageUrl

            // Quotes are stripped here so the loader receives a bare URL. When there is no img
            // entry, a null URL is passed.
            Qoo10ImageLoader.getInstance().displayImage(imageUrl?.replace("\"", ""), mPushImageView, CommApplication.getUniversalDisplayImageOptions())
        }
    }
}
