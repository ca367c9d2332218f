/*
 * Memoizes responses of type S per request of type T and keeps track of calls still pending.
 * perform queues a BackgroundTask that reads responseCache on the IO dispatcher. On the main
 * dispatcher it then either hands a hit to the caller's handler or Bus, or starts doCall and
 * records the call in callCache. Responses later come back through addToCache, which clears
 * matching pending calls and stores successes with a timestamp. Each collection is guarded by
 * locking on itself, and clear cancels queued tasks and pending calls.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Caches successful responses per request and keeps at most one pending call per equivalent
 * request, apart from calls started for a caller's own handler.
 */
abstract class BaseCheckCache<T, S : BaseClass> {

    /**
     * Both maps share this bound; with the default 50, storing a 51st entry evicts the one
     * inserted longest ago.
     */
    open fun cacheSize(): Int {
        return 50
    }

    abstract fun doCall(request: T, responseHandler: ((S) -> Unit)?): Tasks.Deferred

    abstract fun isSame(one: S, two: S): Boolean
    abstract fun isSame(one: S, two: T): Boolean
    abstract fun isSame(one: T, two: T): Boolean

    /**
     * Null means a cached response never expires; otherwise it is a lifetime in milliseconds,
     * measured from the stored insertion time.
     */
    abstract fun getTimeout(one: S, two: T): Int?

    abstract fun copy(response: S?, request: T): S?

    private val responseCache = object : LinkedHashMap<S, Long>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<S, Long>): Boolean {
            return size > cacheSize()
        }
    }

    internal val callCache = object : LinkedHashMap<T, Tasks.Deferred>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<T, Tasks.Deferred>): Boolean {
            return size > cacheSize()
        }
    }

    /**
     * Deferreds of queued background tasks, kept so clear can cancel them.
     */
    private val tasks: MutableList<Deferred<Unit>> = mutableListOf()

    init {
        Bus.registerSubscriber(this)
    }

    fun addToCache(response: S) {
        // Cache hits are not stored again, because that would reset their timestamp and extend
        // their lifetime.
        if (response.isFromCache) {
            return
        }

        synchronized(callCache) {
            // Any response, failed or not, ends the pending call for an equivalent request, so a
            // later perform can start a new call.
            callCache.entries.removeAll { isSame(response, it.key) }
        }

        if (!response.isSuccess) {
            return
        }

        synchronized(responseCache) {
            // Removing equivalent entries first keeps one entry per request and moves the fresh
            // one to the newest eviction position.
            responseCache.entries.removeAll { isSame(it.key, response) }
            responseCache[response] = System.currentTimeMillis()
        }
    }

    fun clear() {
        synchronized(tasks) {
            tasks.forEach { it.cancel() }
            tasks.clear()
        }

        synchronized(responseCache) {
            responseCache.clear()
        }

        synchronized(callCache) {
            callCache.entries.forEach { it.value.cancel() }
            callCache.clear()
        }
    }

    // Returns a copy of the first cached response for the request that has not yet timed out
    open fun check(entries: Set<Map.Entry<S, Long>>, request: T): S? {
        // With a 15000 ms timeout, an entry stored 20000 ms ago is skipped; the first live match
        // is passed to copy together with the current request.
        return copy(entries.firstOrNull {
            val timeout = getTimeout(it.key, request)
            isSame(it.key, request) && (timeout == null || System.currentTimeMillis() - it.value < timeout)
        }
            ?.key, request)
    }

    internal fun checkCache(request: T): S? {
        return synchronized(responseCache) {
            check(responseCache.entries, request)
        }
    }

    fun perform(request: T, responseHandler: ((S) -> Unit)? = null) {
        synchronized(tasks) {
            // Finished tasks are pruned here so the list does not keep growing.
            tasks.removeAll { it.isCompleted }
            tasks.add(BackgroundTask(request, responseHandler).execute())
        }
    }

    inner class BackgroundTask(val request: T, val responseHandler: ((S) -> Unit)?) :
        com.ralvirex.premiumapp3.utils.Tasks.BackgroundTask() {

        // Serves a cached response if there is one, otherwise starts a call unless one is already pending
        override fun execute(): Deferred<Unit> {
            return CoroutineScope(Dispatchers.IO)
                .async {
                    val bc = checkCache(request)
                    withContext(Dispatchers.Main) {
                        if (bc != null) {
                            if (responseHandler != null) responseHandler(bc) else Bus.postEvent(bc)
                        } else {
                            synchronized(callCache) {
                                // The check and the insert share one lock, so concurrent tasks for
                                // an equivalent request without their own handler start only one call.
                                if (responseHandler != null || callCache.entries.none { isSame(it.key, request) }) {
                                    // A call with its own handler always starts, and storing it
                                    // under the request also marks it pending for handler-less
                                    // tasks.
                                    val call = doCall(request, responseHandler)
                                    callCache[request] = call
                                }
                            }
                        }
                    }
                }
        }
    }
}
