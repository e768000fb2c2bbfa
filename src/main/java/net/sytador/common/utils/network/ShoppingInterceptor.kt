/*
 * Overrides updatedRequest from QooInterceptor to return a copy of each request with app headers
 * added. The headers carry the user agent, the stored login gender, auth key and adult flag, the
 * advertising id, the app's API key, a check code and a currency code. Every value is read again
 * on each call from the login and default-data stores and the application info. A change in login
 * state therefore shows up on the next request without rebuilding the Retrofit client.
 */
package net.sytador.common.utils.network

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.qlibrary.network.QooInterceptor

import okhttp3.Request

class ShoppingInterceptor : QooInterceptor() {

    override fun updatedRequest(request: Request): Request {
        // When the QB nation is a target, the exchange currency code is sent instead of the
        // regular currency code.
        val currencyCode = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) { AppInitializer.sApplicationInfo.exchangeCurrencyCode } else { AppInitializer.sApplicationInfo.currencyCode }
        // newBuilder copies the request, so the request passed in is left unchanged.
        return request.newBuilder()
                .addHeader("User-Agent", AppUtils.getCustomUserAgent(CommApplication.sAppContext))
                .addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).lastLoginGenderValue)
                .addHeader("Sytador-Auth", PreferenceLoginManager.getInstance(CommApplication.sAppContext).loginKeyValue)
                .addHeader("Sytador-isAdult", PreferenceLoginManager.getInstance(CommApplication.sAppContext).lastLoginAdultValue)
                .addHeader("idfa", DefaultDataManager.getInstance(CommApplication.sAppContext).googleAdId)
                .addHeader("SytadorCertificationKey", AppInitializer.sApplicationInfo.apiKey)
                .addHeader("Sytador-Check", AppUtils.getCheckCode())
                .addHeader("Sytador-Currency", currencyCode)
                .build()
    }

}
