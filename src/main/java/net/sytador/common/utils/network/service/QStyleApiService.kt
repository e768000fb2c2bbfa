package net.sytador.common.utils.network.service

/**
 * Retrofit endpoints of the QStyle open API. It shares the client, base URL and interceptor of
 * CommonApiService; no screen calls one of its endpoints yet.
 */
interface QStyleApiService
