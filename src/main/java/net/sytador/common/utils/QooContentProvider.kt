/*
 * Exposes biometric and login data held by BiometricDataManager and BiometricLoginDataManager to
 * other apps through ContentProvider.call, while the table-style overrides return null or 0. Each
 * call first derives the caller's certificate hash and asks the open API, through a blocking
 * Volley request, whether that hash belongs to a valid app. Only then does it dispatch on the
 * method name. Results travel back in a Bundle: the two read methods add a "data" string, and
 * writes, refused callers and unknown methods get an empty Bundle.
 */
package net.sytador.common.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64

import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.security.MessageDigest
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.AuthKeyCheckResult
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.biometric.AppBiometricsData
import net.sytador.qlibrary.biometric.BiometricDataManager
import net.sytador.qlibrary.biometric.BiometricLoginDataManager

import org.json.JSONException
import org.json.JSONObject

class QooContentProvider : ContentProvider() {

    // key_hash를 서버에 보내 유효한 앱인지 확인한다.
    private fun checkCaller(arg: String?): Boolean {
        // Blocks the calling thread for up to 5 seconds on a RequestFuture that serves as both
        // success and error listener. Interruption, request error, timeout or unparsable JSON each
        // leave result null, which reads as not valid.
        val openAPIFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetAppAuthKeyCheckResult_510")
        val params = CommJsonObject()
        params.insert("key_hash", arg)

        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val compareHashKeyRequest = VolleyRequestHelper.getInstance().createJsonRequest(openAPIFullUrl, params, future, future)
        // Tagging with this provider lets the queue cancel the request by tag.
        compareHashKeyRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(compareHashKeyRequest as Request<*>)

        var result: AuthKeyCheckResult? = null
        try {
            val response = future[5, TimeUnit.SECONDS]
            result = parse(response)
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        } catch (e: TimeoutException) {
        } catch (e: JsonSyntaxException) {
        }
        // A missing result and an explicit false both give false.
        return result?.isValidApp == true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // the key hash of the calling app's signing certificate, not the one it hands over
        val keyHash = try {
            // Hashes only the first signature, with SHA-1 and Base64 without line breaks. An
            // unknown or null calling package yields an empty hash, which is still sent to the
            // server.
            context!!.packageManager.getPackageInfo(callingPackage ?: "", PackageManager.GET_SIGNATURES).signatures[0].toByteArray()
                    .let { Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(it), Base64.NO_WRAP) }
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // Missing extras give null for all three values.
        val data = extras?.getString("data", "")
        val custNo = extras?.getString("custNo", "")
        val key = extras?.getString("key", "")
        // Initialization runs before the caller check, so it happens even for callers that are
        // then refused.
        AppInitializer.getInstance(context)

        // A refused caller gets an empty Bundle, the same as a write or an unknown method.
        if (!checkCaller(keyHash)) return Bundle()

        when (method) {
            "updateAuthInfo" -> return update(data)
            "saveBiometricLoginData" -> return saveBiometricLoginData(data)
            "getAuthInfo" -> return getAuthInfo(custNo)
            "deleteBiometricLoginData" -> return deleteBiometricLoginData(custNo)
            "deleteNonBiometricData" -> return delete(custNo, key)
            "getBiometricLoginData" -> return getLoginData()
        }

        return Bundle()
    }

    private fun deleteBiometricLoginData(custNo: String?): Bundle {
        // An empty or null custNo deletes nothing. Otherwise both the saved login data and the
        // sign-in biometric entry for that customer are removed.
        if (!TextUtils.isEmpty(custNo)) {
            val biometricLoginDataManager = BiometricLoginDataManager.getInstance(context)
            val biometricDataManager = BiometricDataManager.getInstance(context)

            biometricLoginDataManager.deleteLoginData(custNo)
            biometricDataManager.deleteBiometricsData(custNo, BiometricDataManager.Constants.KEY_BIO_SIGN_IN)
        }
        return Bundle()
    }

    private fun saveBiometricLoginData(data: String?): Bundle {
        // The JSON string is handed over as is, with no parsing here.
        if (!TextUtils.isEmpty(data)) {
            val biometricLoginDataManager = BiometricLoginDataManager.getInstance(context)
            biometricLoginDataManager.saveBiometricLoginData(data)
        }
        return Bundle()
    }

    private fun getLoginData(): Bundle {
        val biometricLoginDataManager = BiometricLoginDataManager.getInstance(context)
        // The Bundle carries "data" only when stored share data exists and is non-empty, so
        // callers detect that nothing is saved by the missing key.
        val json = if (!biometricLoginDataManager.isLoginDataEmpty) {
                       biometricLoginDataManager.biometricLoginShareData
                   } else {
                       ""
                   }

        val bundle = Bundle()
        if (!TextUtils.isEmpty(json)) {
            bundle.putString("data", json)
        }
        return bundle
    }

    private fun update(data: String?): Bundle {
        if (!TextUtils.isEmpty(data)) {
            val biometricDataManager = BiometricDataManager.getInstance(context)
            val gson = Gson()
            // Parses data into AppBiometricsData before passing it to updateBiometricsData; only
            // an empty or null string skips the update.
            val biometricsData = gson.fromJson(data, AppBiometricsData::class.java)
            biometricDataManager.updateBiometricsData(biometricsData)
        }
        return Bundle()
    }

    private fun getAuthInfo(custNo: String?): Bundle {
        val biometricDataManager = BiometricDataManager.getInstance(context)

        // Decrypted data, when present, goes back as Gson JSON under "data"; a null result leaves
        // the Bundle empty.
        val data = biometricDataManager.getDecryptData(custNo)
        val json = if (data != null) {
                       val gson = Gson()
                       gson.toJson(data)
                   } else {
                       ""
                   }

        val bundle = Bundle()
        if (!TextUtils.isEmpty(json)) {
            bundle.putString("data", json)
        }
        return bundle
    }

    private fun delete(custNo: String?, key: String?): Bundle {
        val biometricDataManager = BiometricDataManager.getInstance(context)

        // custNo and key are passed through without the emptiness check the other delete makes.
        biometricDataManager.deleteNonBiometricsData(custNo, key)
        return Bundle()
    }

    override fun onCreate(): Boolean {
        // Returning true reports a successful start. No setup happens here; call does its own
        // initialization.
        return true
    }

    /**
     * The CRUD overrides are inert: query, insert and getType return null, and update and delete
     * report zero rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    @Throws(JsonSyntaxException::class)
    private fun parse(jsonObject: JSONObject): AuthKeyCheckResult {
        val jsonDataString = jsonObject.toString()
        val resultData = try {
            jsonObject.getString("d")
        } catch (e: JSONException) {
            ""
        }

        val resultJson = if (!TextUtils.isEmpty(resultData)) resultData else jsonDataString
        val gson = Gson()
        return gson.fromJson(resultJson, AuthKeyCheckResult::class.java)
    }

}
