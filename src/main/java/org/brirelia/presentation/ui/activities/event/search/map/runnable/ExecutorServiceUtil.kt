package org.brirelia.presentation.ui.activities.event.search.map.runnable

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One shared cached thread pool for the event lists' background work. */
object ExecutorServiceUtil {

    private val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()

    fun getCachedThreadPoolService(): ExecutorService = cachedThreadPool
}
