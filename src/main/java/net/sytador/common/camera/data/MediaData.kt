/*
 * Holds one camera media item, read from JSON through its Gson field names and passed between
 * Android components as a Parcelable. Degree and duration keep the raw strings they arrive as and
 * are parsed to numbers only when read. A custom Parceler writes and reads the six fields in one
 * fixed order.
 */
package net.sytador.common.camera.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize
import net.sytador.common.utils.QMathUtils

@Parcelize
data class MediaData(@SerializedName("id") private val _id: String? = "",
                @SerializedName("uri") var uri: String? = "",
                @SerializedName("thumbnailUri") var thumbnailUri: String? = "",
                @SerializedName("degree") private var _degree: String? = "",
                @SerializedName("duration") private var _duration: String? = "",
                @SerializedName("isSelected") var isSelected: Boolean = false) : Parcelable {
    /**
     * Non-null copy of _id, set once in init; a null _id becomes an empty string.
     */
    var id: String = "";

    init {
        id = _id ?: ""
    }

    /**
     * Stores the raw string and returns it parsed through QMathUtils.parseInt, the same value the
     * degree getter gives.
     */
    fun setDegree(degree: String?): Int {
        this._degree = degree
        return this.degree
    }

    val degree: Int
        get() = QMathUtils.parseInt(_degree)

    fun setDuration(duration: String?) {
        this._duration = duration
    }

    val duration: Long
        get() = QMathUtils.parseLong(_duration)


    /**
     * create must read in exactly the order write writes: id, uri, thumbnailUri, degree, duration,
     * then isSelected as one byte, where any nonzero byte means true.
     */
    private companion object : Parceler<MediaData> {
        override fun create(parcel: Parcel): MediaData {
            return MediaData(
                    _id = parcel.readString(),
                    uri = parcel.readString(),
                    thumbnailUri = parcel.readString(),
                    _degree = parcel.readString(),
                    _duration = parcel.readString(),
                    isSelected = parcel.readByte() != 0.toByte())
        }

        override fun MediaData.write(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(uri)
            parcel.writeString(thumbnailUri)
            parcel.writeString(_degree)
            parcel.writeString(_duration)
            parcel.writeByte((if (isSelected) 1 else 0).toByte())
        }

    }
}
