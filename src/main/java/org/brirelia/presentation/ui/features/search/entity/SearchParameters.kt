package org.brirelia.presentation.ui.features.search.entity

/** Event search terms; dates as yyyy-MM-dd, null or blank fields do not narrow the search. */
data class SearchParameters(
    val title: String? = null,
    val dateFrom: String? = null,
    val dateTo: String? = null,
    val cityId: Int? = null,
    val categoryList: List<Int>? = null
)
