package org.brirelia.data.net

/**
 * Result of BasePresenterImpl.handleRequest: the body of a 2xx response, or an error message.
 */
interface ResponseListener<T> {
    fun onSuccess(body: T)
    fun onError(error: String)
}
