/*
 * Pairs an image file name with a time string that updateTime resets to the current epoch
 * milliseconds.
 */
package net.sytador.common.jsonentity

data class ImageHistoryData(
        var time: String,
        val fileName: String
) {
        fun updateTime() {
                time = System.currentTimeMillis().toString()
        }
}
