/*
 * Checks the app's two network stacks against the StubServer started by TestServer: Volley
 * requests queued through RequestQueueUtil, and the OkHttp client behind RetrofitFactory. The
 * field answer is the only link between a request's callbacks and the test thread. send clears it,
 * queues the request, and lets TestServer.waitFor run the main looper until a success or error
 * callback fills it. The Volley test chains its calls in order, and the token from the social
 * login is stored in AppPreferences before the news and company calls are sent.
 */
package org.brirelia.data.net

import com.android.volley.*
import okhttp3.OkHttpClient
import org.brirelia.*
import org.brirelia.data.net.common.RestUrls
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.news.api.NewsListRequest
import org.brirelia.presentation.ui.auth.LoginAuth
import org.brirelia.presentation.ui.core.api.JsonObjectRequest
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.json.JSONObject
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    /**
     * Holds either a parsed reply or a VolleyError, because both callbacks write here; null means
     * nothing has arrived yet.
     */
    private var answer: Any? = null

    init { TestServer.start() }

    /**
     * The result is typed Any?, so an error reply surfaces as a ClassCastException at the caller's
     * cast instead of passing unnoticed.
     */
    private fun send(request: Request<*>): Any? {
        answer = null
        RequestQueueUtil.addRequest(App.instance, request)
        TestServer.waitFor { answer != null }
        return answer
    }

    @Test
    fun volleyCallsDeliverTheJson() {
        val body = LoginAuth("1000200030004", 1, "merezha", 2, null).build()!!
        // Joining the keys checks both which keys the built body holds and the order in which
        // keys() yields them.
        assertEquals("soc_id soc_net app_name device_type secret APP-ID", body.keys().asSequence().joinToString(" "))
        val reply = send(com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, RestUrls.AUTH_BY_SOCIAL_NETWORK, body,
                { answer = it }, { answer = it })) as JSONObject
        assertEquals("token-anna", reply.getJSONObject("data").getString("token"))
        // Set by hand because the raw Volley call only returns the token; the calls below then run
        // with it stored.
        AppPreferences.token = "token-anna"
        val news = send(NewsListRequest({ answer = it }, { answer = it })) as JSONObject
        assertEquals(2, news.getJSONArray("data").length())
        val office = send(JsonObjectRequest("https://backend.example/api/company/get-news?company_id=1200",
                { answer = it }, { answer = it })) as JSONObject
        assertEquals("Office move", office.getJSONArray("data").getJSONObject(0).getString("title"))
    }

    @Test
    fun retrofitSendsCommonHeadersAndToken() {
        // newBuilder keeps the factory's settings and interceptors, and this one is appended last,
        // so it records the request only after the factory's own interceptors have changed it.
        val client = (RetrofitFactory.retrofit.callFactory() as OkHttpClient).newBuilder()
                .addInterceptor { it.proceed(it.request().also { sent -> answer = sent }) }.build()
        val events = okhttp3.Request.Builder().url(RestUrls.TWO_EVENT_DOMAIN + "events?limit=20&offset=0")
                .header("APP-ID", "1").build()
        val logged = StringBuilder()
        val log = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged.append(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        java.util.logging.Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)
        // The empty token runs first: ifEmpty turns it into null, so USER-AUTH must then be
        // absent. APP-ID must read 77 although the request set 1, so a client interceptor replaces
        // it.
        for (token in listOf("", "token-anna")) {
            AppPreferences.token = token
            // execute is synchronous, so answer is already filled when the next line reads it; use
            // closes the response.
            client.newCall(events).execute().use { assertEquals(200, it.code()) }
            val sent = answer as okhttp3.Request
            assertEquals(listOf("application/json", "application/json", "77", token.ifEmpty { null }),
                    listOf("Accept", "Content-Type", "APP-ID", "USER-AUTH").map { sent.header(it) })
        }
        java.util.logging.Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)
        // The release build writes no request, header or token to the log.
        assertEquals("", logged.toString())
    }
}
