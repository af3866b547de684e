/*
 * The kinds of event list an EventsPresenter is set to through initTypeOfList.
 */
package org.brirelia.presentation.ui.features.events.entity

enum class TypeOfEventList {
    MY, ALL, FRIENDS, SEARCH, COMPANY_MY, COMPANY_ALL
}
