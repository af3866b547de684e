package org.brirelia.data.dto

/**
 * The "error" object of DataResponse / DataListResponse.
 */
class ErrorResponse(val message: String? = null)
