/*
 * Builds one Retrofit client for the open API and exposes the two service proxies created from it.
 * The client uses an OkHttp client that passes every call through ShoppingInterceptor, converts
 * bodies with QooConverterFactory and adapts calls for RxJava. getInstance creates the client
 * lazily and checks the shared instance again inside a lock on the class, so two threads that both
 * pass the first check build it only once. destroy clears the instance, so the next getInstance
 * builds a new one.
 */
package net.sytador.common.utils.network

import net.sytador.common.utils.network.service.CommonApiService
import net.sytador.common.utils.network.service.QStyleApiService
import net.sytador.qlibrary.network.QooConverterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

class QooRetrofitClient private constructor() {

    private var retrofit: Retrofit
    val commonApiService: CommonApiService
    val qstyleApiService: QStyleApiService

    init {
        retrofit = Retrofit.Builder()
                .baseUrl(VolleyRequestHelper.getOpenAPIFullUrl(""))
                .client(OkHttpClient.Builder()
                        .addInterceptor(ShoppingInterceptor())
                        .build())
                .addConverterFactory(QooConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()

        commonApiService = retrofit.create(CommonApiService::class.java)
        qstyleApiService = retrofit.create(QStyleApiService::class.java)
    }

    companion object {
        private var instance: QooRetrofitClient? = null

        @JvmStatic
        fun getInstance(): QooRetrofitClient {
            // singleton instance
            var client = instance
            if (client == null) {
                synchronized(QooRetrofitClient::class.java) {
                    client = instance
                    if (client == null) {
                        client = QooRetrofitClient()
                        instance = client
                    }
                }
            }

            // client is non-null here, because either the first read found an instance or the
            // locked block assigned one.
            return client!!
        }

        @JvmStatic
        fun destroy() {
            instance = null
        }
    }

}
