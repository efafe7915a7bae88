package com.plugin.data

import com.plugin.BuildConfig
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one ApiService of the app. Every request carries the saved access token; a 401 is retried
 * once after trading the saved refresh token for new tokens.
 */
object RetrofitClient {

    /**
     * Every request reads TokenManager, so TokenManager.init must run before the first call goes
     * out.
     */
    val instance: ApiService by lazy {
        build(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val token = TokenManager.accessToken
                    // With no saved token, the request goes out unchanged and carries no
                    // Authorization header.
                    val req = chain.request()
                    chain.proceed(
                        if (token == null) req else req.newBuilder().header("Authorization", "Bearer $token").build()
                    )
                }
                .authenticator { _, resp ->
                    // One retry only, and never for the auth endpoints themselves.
                    if (resp.priorResponse != null || resp.request.url.encodedPath.contains("/api/auth/"))
                        return@authenticator null
                    // Passes the header the 401 was sent with, so refreshTokens can tell whether
                    // another call already refreshed.
                    val access = refreshTokens(resp.request.header("Authorization")) ?: return@authenticator null
                    resp.request.newBuilder().header("Authorization", "Bearer $access").build()
                }
                .build()
        )
    }

    /** Refresh calls go through their own client, so they never wait behind the calls being retried. */
    private val refresher: ApiService by lazy { build(OkHttpClient()) }

    /**
     * Synchronized so that concurrent 401s trade the refresh token one at a time, and later
     * callers reuse the first result.
     */
    @Synchronized
    private fun refreshTokens(used: String?): String? {
        // Another call may have refreshed already while this one waited.
        TokenManager.accessToken?.let { if ("Bearer $it" != used) return it }
        val rt = TokenManager.refreshToken ?: return null
        val body = try {
            // An exception, an HTTP error or an empty body all give null, so the authenticator
            // gives up and the 401 reaches the caller.
            runBlocking { refresher.refresh(RefreshRequest(rt)) }.takeIf { it.isSuccessful }?.body()
        } catch (e: Exception) { null } ?: return null
        TokenManager.saveTokens(body.accessToken, body.refreshToken)
        return body.accessToken
    }

    /**
     * Retrofit needs a base URL ending in '/'; "x/" and "x//" both become "x/".
     */
    private fun build(client: OkHttpClient): ApiService = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL.trimEnd('/') + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
