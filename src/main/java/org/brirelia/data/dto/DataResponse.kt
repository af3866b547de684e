package org.brirelia.data.dto

/**
 * Server envelope around one object: {"statusCode": 200, "data": {...}} or, on failure,
 * {"statusCode": 4xx, "error": {"message": "..."}}.
 */
class DataResponse<T>(
    val statusCode: Int? = null,
    val error: ErrorResponse? = null,
    val data: T? = null
)
