package org.brirelia.data.dto

/**
 * Server envelope around a list: {"statusCode": 200, "data": [...]} or, on failure,
 * {"statusCode": 4xx, "error": {"message": "..."}}.
 */
class DataListResponse<T>(
    val statusCode: Int? = null,
    val error: ErrorResponse? = null,
    val data: List<T>? = null
)
