package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * The answer to a partner app's key-hash check.
 */
data class AuthKeyCheckResult(@SerializedName("IsValidApp") val isValidApp: Boolean = false)
