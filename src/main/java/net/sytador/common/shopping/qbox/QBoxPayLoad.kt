package net.sytador.common.shopping.qbox

/**
 * Partial-bind payloads of QBoxAdapter rows.
 */
enum class QBoxPayLoad {
    PROFILE_COUNT
}
