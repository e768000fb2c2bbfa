package net.sytador.common.camera.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize
import net.sytador.common.utils.QMathUtils

/**
 * Parcelling is written by hand in the companion Parceler below, so any field added here must be
 * added to both create and write.
 */
@Parcelize
data class MediaData(@SerializedName("id") private val _id: String? = "",
                @SerializedName("uri") var uri: String? = "",
                @SerializedName("thumbnailUri") var thumbnailUri: String? = "",
                @SerializedName("degree") private var degree: String? = "",
                @SerializedName("duration") private var duration: String? = "",
                @SerializedName("isSelected") private var isSelected: Boolean = false) : Parcelable {
    /**
     * Non-null view of _id, where a null id becomes an empty string.
     */
    var id: String = "";

    init {
        id = _id ?: ""
    }

    /**
     * Returns the parsed value of the string just stored.
     */
    fun setDegree(degree: String?): Int {
        this.degree = degree
        return getDegree()
    }

    fun getDegree(): Int {
        return QMathUtils.parseInt(degree)
    }

    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    fun isSelected(): Boolean {
        return this.isSelected
    }

    fun setDuration(duration: String?) {
        this.duration = duration
    }

    fun getDuration(): Long {
        return QMathUtils.parseLong(duration)
    }


    private companion object : Parceler<MediaData> {
        override fun create(parcel: Parcel): MediaData {
            // Reads must follow the exact order of write below, or every later field shifts.
            return MediaData(
                    _id = parcel.readString(),
                    uri = parcel.readString(),
                    thumbnailUri = parcel.readString(),
                    degree = parcel.readString(),
                    duration = parcel.readString(),
                    isSelected = parcel.readByte() != 0.toByte())
        }

        override fun MediaData.write(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(uri)
            parcel.writeString(thumbnailUri)
            parcel.writeString(degree)
            parcel.writeString(duration)
            parcel.writeByte((if (isSelected) 1 else 0).toByte())
        }

    }
}
