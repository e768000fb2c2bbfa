package net.sytador.common

import dagger.Component

import javax.inject.Singleton

import net.sytador.common.utils.network.RetrofitModule

/**
 * The application-wide Dagger graph that CommApplication builds: one Retrofit and its API
 * services, from RetrofitModule.
 */
@Singleton
@Component(modules = [RetrofitModule::class])
interface ApplicationComponent
