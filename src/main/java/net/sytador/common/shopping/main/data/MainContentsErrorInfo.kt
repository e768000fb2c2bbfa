/*
 * Formats the inherited contents error map as a labelled text report.
 */
package net.sytador.common.shopping.main.data

/**
 * 컨텐츠 에러 정보
 */
class MainContentsErrorInfo : RepositoryError() {

    /**
     * With no error flagged, only the [Contents Error] header comes back; otherwise each key is
     * followed by its dataMap value, and each entry ends in a blank line.
     */
    val message: String
        get() {
            val result = StringBuilder()
            result.append("\n[Contents Error] :\n\n")
            if (isErrorOccur) {
                for (key in dataMap.keys) {
                    result.append("name ->")
                    result.append("\n")
                    result.append(key)
                    result.append("\n")
                    result.append("result ->")
                    result.append("\n")
                    result.append(dataMap.get(key))
                    result.append("\n\n")
                }
            }
            return result.toString()
        }
}
