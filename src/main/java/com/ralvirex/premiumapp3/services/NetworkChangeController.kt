package com.ralvirex.premiumapp3.services

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.RequiresApi
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHECK
import java.net.InetAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The init block reads API 23 members only after its own SDK check, and the status check is
 * guarded by the handler, so the lint suppression rests on those guards.
 */
@SuppressLint("NewApi")
object NetworkChangeController : ConnectivityManager.NetworkCallback() {
    private var connectivityManager: ConnectivityManager? = null
    internal var running = false
    internal var isConnected = true
    /** Where the connectivity "ping" connects; runs and tests on this machine point it at a local port. */
    var pingHost = "connectivity-check.example"
    var pingPort = 443

    init {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                connectivityManager = ApplicationInstance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val builder: NetworkRequest.Builder = NetworkRequest.Builder()
                val request: NetworkRequest = builder.build()
                connectivityManager?.registerNetworkCallback(request, this)
            } catch (e: SecurityException) {
                // Without the permission no callback is registered and status checks return early,
                // leaving isConnected at its last value.
                connectivityManager = null
            }
        }
    }

    internal val connectedHandler: Handler = ConnectedHandler()

    class ConnectedHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Messages that arrive after stop() are dropped, because stop() clears the queue but
            // cannot recall one already being handled.
            if (!running) {
                return
            }
            if (msg.what == PING) {
                ping()
            }
            if (msg.what == CHECK_STATUS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkConnectionStatus()
            }
            if (msg.what == SEND_EVENT) {
                EVENT_CONNECTIVITY_CHECK()
                // Re-posting here keeps the event repeating every 10 seconds until stop() removes
                // SEND_EVENT.
                sendEmptyMessageDelayed(SEND_EVENT, (10 * 1000).toLong())
            }
        }

        companion object {
            const val PING = 1
            const val CHECK_STATUS = 2
            const val SEND_EVENT = 3
        }
    }

    /**
     * We don't want to pile up requests to check connection status so if we get updates then reset a timer
     * each time, this avoids multiple rapid requests.
     */
    private fun checkConnection() {
        if (!running) {
            return
        }
        // Removing the pending check before posting a new one debounces bursts of callbacks, so
        // only the last one within 5 seconds triggers a status check.
        connectedHandler.removeMessages(ConnectedHandler.CHECK_STATUS)
        connectedHandler.sendEmptyMessageDelayed(
            ConnectedHandler.CHECK_STATUS,
            (5 * 1000).toLong()
        )
    }

    /**
     * Relies on APIs that only exist from API 23; below that no connectivity manager is held,
     * so the check does nothing.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    internal fun checkConnectionStatus() {
        if (!running) {
            return
        }

        if (connectivityManager == null) {
            return
        }
        val networkCapabilities: NetworkCapabilities? = connectivityManager!!.getNetworkCapabilities(connectivityManager!!.activeNetwork)
        val hasInternet = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        /*
         * Once we've said we're online let's report back about that, otherwise lets keep checking every 10 seconds
         */if (hasInternet && !isConnected) {
            connectedHandler.removeMessages(ConnectedHandler.PING)
            connectedHandler.sendEmptyMessage(ConnectedHandler.PING)
        } else if (!hasInternet && isConnected) {
            if (!connectedHandler.hasMessages(ConnectedHandler.PING)) {
                connectedHandler.sendEmptyMessageDelayed(ConnectedHandler.PING, (10 * 1000).toLong())
            }
        }
    }

    fun isConnected(): Boolean {
        return isConnected
    }

    /**
     * These callbacks may run off the main thread; they only post to the main-looper handler, so
     * all state changes happen on the main thread.
     */
    override fun onAvailable(network: Network) {
        checkConnection()
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        checkConnection()
    }

    override fun onLost(network: Network) {
        checkConnection()
    }

    override fun onUnavailable() {
        checkConnection()
    }

    /**
     * Tries to open a socket connection to determine network connectivity
     */
    internal fun ping() {
        MainScope().launch {
            // DNS lookup and socket connect block, so they run on the IO dispatcher; any
            // exception, including an unresolvable host, counts as offline.
            val connected = withContext(Dispatchers.IO) {
                try {
                    val address = InetAddress.getByName(pingHost)
                    val socket = Socket(address.hostAddress, pingPort)
                    socket.close()
                    true
                } catch (e: Exception) {
                    // Either we have a timeout because the server is offline or the network is dead
                    // either way, not connected.
                    false
                }
            }

            // A ping still in flight when stop() is called must not update the state or fire an
            // event.
            if (!running) {
                return@launch
            }
            // The state is written back on the main scope, so isConnected is only changed on the
            // main thread.
            isConnected = connected
            EVENT_CONNECTIVITY_CHECK()
        }
    }

    fun setConnected(connected: Boolean) {
        MainScope().launch {
            if (!running) {
                return@launch
            }
            // A reported success cancels any pending offline confirmation and fires the event only
            // when the state actually changes.
            if (connected) {
                connectedHandler.removeMessages(ConnectedHandler.PING)
                if (!isConnected) {
                    isConnected = true
                    EVENT_CONNECTIVITY_CHECK()
                }
            } else if (isConnected && !connectedHandler.hasMessages(ConnectedHandler.PING)) {
                connectedHandler.sendEmptyMessageDelayed(ConnectedHandler.PING, (10 * 1000).toLong())
            }
        }
    }

    fun start() {
        // running must be set first, because checkConnectionStatus and the handler return early
        // while it is false.
        running = true

        /*
         * Start the per 10 second event sending
         */
        connectedHandler.sendEmptyMessageDelayed(ConnectedHandler.SEND_EVENT, (10 * 1000).toLong())

        /*
        * Just check again whether we're connected as someone may have turned it off in between times.
        */
        checkConnectionStatus()

        /*
         * Trigger the first event
         */EVENT_CONNECTIVITY_CHECK()
    }

    fun stop() {
        running = false
        connectedHandler.removeMessages(ConnectedHandler.CHECK_STATUS)
        connectedHandler.removeMessages(ConnectedHandler.PING)
        connectedHandler.removeMessages(ConnectedHandler.SEND_EVENT)
    }
}
