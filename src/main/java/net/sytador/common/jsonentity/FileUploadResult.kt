package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * One uploaded file as the upload server reported it, handed back to the web page as JSON under
 * the server's own keys.
 */
class FileUploadResult {
    @SerializedName("result") var result: String? = null
    @SerializedName("id") var id: String? = null
    @SerializedName("log_no") var logNo: String? = null
    @SerializedName("path") var path: String? = null
    @SerializedName("thumbnail_path") var thumbnailPath: String? = null
    @SerializedName("src_file_full_path") var srcFileFullPath: String? = null
    @SerializedName("src_file_name") var srcFileName: String? = null
    @SerializedName("conv_file_size") var convFileSize: String? = null
    @SerializedName("conv_width") var convWidth: String? = null
    @SerializedName("conv_height") var convHeight: String? = null
    @SerializedName("video_duration") var videoDuration: String? = null
    @SerializedName("vc_no") var vc_no: String? = null
}
