package org.brirelia.presentation.ui.base

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.brirelia.data.dto.DataResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.utils.GsonUtils

import retrofit2.Response

import ru.terrakok.cicerone.Router

abstract class BasePresenterImpl<V : BaseView>(protected val router: Router) : BasePresenter<V> {

    /**
     * Parent of every running request; onStop cancels it, so no listener runs after the screen
     * has stopped.
     */
    private var job = SupervisorJob()

    override fun onStart() {
    }

    override fun onStop() {
        job.cancel()
        job = SupervisorJob()
    }

    /**
     * Awaits [request] on the main thread. A 2xx response with a body goes to onSuccess; any other
     * response, or a failure such as no connection, goes to onError with the server's error
     * message, else the HTTP status text or the exception message.
     */
    protected fun <T> handleRequest(request: Deferred<Response<T>>, listener: ResponseListener<T>) {
        CoroutineScope(Dispatchers.Main + job).launch {
            try {
                val response = request.await()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    listener.onSuccess(body)
                } else {
                    listener.onError(errorMessage(response))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                listener.onError(e.message ?: e.toString())
            }
        }
    }

    private fun errorMessage(response: Response<*>): String {
        val message = try {
            GsonUtils.getGson().fromJson(response.errorBody()?.string(), DataResponse::class.java)?.error?.message
        } catch (e: Exception) {
            null
        }
        return message ?: response.message().ifBlank { "HTTP ${response.code()}" }
    }
}
