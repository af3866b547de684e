/*
 * Koin module that wires one Router, the shared Retrofit instance, the two services created from
 * it, and the repositories and presenters built on them. Each definition resolves its dependencies
 * through get() from these same bindings when first asked, so the order of declarations does not
 * matter.
 */
package org.brirelia.di

import org.koin.dsl.module
import retrofit2.Retrofit
import ru.terrakok.cicerone.Router

import org.brirelia.data.net.RetrofitFactory
import org.brirelia.data.repository.EventsRepositoryImpl
import org.brirelia.data.repository.QrQuestRepositoryImpl
import org.brirelia.data.services.EventsService
import org.brirelia.data.services.QrQuestService
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.events.EventsRepository
import org.brirelia.presentation.ui.features.events.impl.EventsPresenterImpl
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.impl.QrQuestLeaderBoardPresenterImpl

val appModule = module {
    single { Router() }
    single { RetrofitFactory.retrofit }
    single { get<Retrofit>().create(EventsService::class.java) }
    single { get<Retrofit>().create(QrQuestService::class.java) }
    // A factory: the repository captures the language when it is built.
    factory<EventsRepository> { EventsRepositoryImpl(get()) }
    // A single, so every presenter that asks for this repository shares its info-dialog flag.
    single<QrQuestRepository> { QrQuestRepositoryImpl(get()) }
    // Each event list keeps its own type, offset and events.
    factory<EventsPresenter> { EventsPresenterImpl(get(), get()) }
    factory<QrQuestLeaderboardPresenter> { QrQuestLeaderBoardPresenterImpl(get(), get()) }
}
