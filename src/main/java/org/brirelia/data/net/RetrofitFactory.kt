/*
 * Builds the single Retrofit instance for the app's REST calls on an OkHttp client with 36-second
 * connect, read and write timeouts. Each request passes the logging interceptor first and then the
 * header interceptor. The header interceptor rebuilds the headers through getHeaders, which reads
 * the stored token on every call, so a token saved later applies to the next request without
 * rebuilding the client.
 */
package org.brirelia.data.net

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.brirelia.BuildConfig
import org.brirelia.data.net.common.RestUrls
import org.brirelia.presentation.ui.AppPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    /**
     * Created once, when the object is first used. Calls may return Deferred or RxJava2 types,
     * since Retrofit asks the adapter factories in the order they were added.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(RestUrls.TWO_EVENT_DOMAIN)
        .client(makeOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private fun makeOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(makeLoggingInterceptor())
            .addInterceptor(makeAuthInterceptor())
            .connectTimeout(36, TimeUnit.SECONDS)
            .readTimeout(36, TimeUnit.SECONDS)
            .writeTimeout(36, TimeUnit.SECONDS)
            .build()
    }

    private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // Headers and bodies carry the token and credentials: only a debug build logs them.
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return logging
    }

    private fun makeAuthInterceptor(): Interceptor {
        // Attaches the common request headers to every outgoing request
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // headers() replaces the request's whole header set, so only the pairs from
                // getHeaders are sent.
                val request = chain.request().newBuilder()
                    .headers(getHeaders())
                    .build()
                return chain.proceed(request)
            }
        }
    }

    internal fun getHeaders(): Headers {
        val token = AppPreferences.token
        val appId = "77"
        // A null or blank token picks the token-free header list; otherwise the token and the
        // fixed app id go into the list.
        val requestHeaders =
            if (token.isNullOrBlank()) RequestUtilsOptions.requestHeaders else RequestUtilsOptions.getRequestHeadersWithToken(
                token,
                appId
            )
        return Headers.Builder().run {
            // set replaces any earlier value of the same name, so a duplicated name keeps its last
            // value.
            requestHeaders.forEach {
                set(it.first, it.second)
            }
            this
        }.build()
    }
}
