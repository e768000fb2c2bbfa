/*
 * Dagger module that builds a Retrofit with the same base URL, interceptor, converter and call
 * adapter as QooRetrofitClient, and derives the two API services from it. Every provider is
 * @Singleton, so a component builds the Retrofit once and hands that same instance to both service
 * providers. That instance is separate from the one QooRetrofitClient builds.
 */
package net.sytador.common.utils.network

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import net.sytador.common.utils.network.service.CommonApiService
import net.sytador.common.utils.network.service.QStyleApiService
import net.sytador.qlibrary.network.QooConverterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

@Module
class RetrofitModule {

    @Provides
    @Singleton
    fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(VolleyRequestHelper.getOpenAPIFullUrl(""))
                .client(OkHttpClient.Builder()
                        .addInterceptor(ShoppingInterceptor())
                        .build())
                .addConverterFactory(QooConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
    }

    @Provides
    @Singleton
    fun provideCommApiService(retrofit: Retrofit): CommonApiService {
        return retrofit.create(CommonApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideStyleClubApiService(retrofit: Retrofit): QStyleApiService {
        return retrofit.create(QStyleApiService::class.java)
    }

}
