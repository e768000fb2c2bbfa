package net.sytador.common.shopping.search

/**
 * Hears of an image search picture being uploaded again from the recent image list: its start,
 * the url of the uploaded picture, or a failure.
 */
interface ImageUploadListener {
    fun onStart()

    fun onComplete(url: String)

    fun onFail()
}
