/*
 * Turns the inherited error map into a readable API error report.
 */
package net.sytador.common.shopping.main.data

/**
 * MainAPI 에러 정보
 */
class MainApiErrorInfo : RepositoryError() {

    /**
     * The header is always returned, but entries are added only when isErrorOccur is true; key a
     * with value b adds the lines name ->, a, result ->, b and then a blank line.
     */
    val message: String
        get() {
            val result = StringBuilder()
            result.append("\n[Api Error] :\n\n")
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
