/*
 * Keeps the app to one instance through a loopback TCP port. A launch calls
 * notifyExistingInstance, and a false result (nothing listening) means it should call startServer.
 * The server's daemon thread runs onShowRequested for each SHOW line until stopServer closes the
 * socket.
 */
package app.bridato.system

import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

object SingleInstanceManager {
    private const val PORT = 43127
    private const val HOST = "127.0.0.1"
    private const val COMMAND_SHOW = "SHOW"

    private var serverSocket: ServerSocket? = null

    fun notifyExistingInstance(): Boolean = runCatching {
        Socket(HOST, PORT).use { socket ->
            PrintWriter(socket.getOutputStream(), true).println(COMMAND_SHOW)
        }
        true
    }.getOrDefault(false)

    fun startServer(onShowRequested: () -> Unit) {
        if (serverSocket != null) return

        // If another process already holds the port, binding fails and the exception propagates to
        // the caller.
        serverSocket = ServerSocket(PORT, 1, InetAddress.getByName(HOST))
        // Waits on the loopback port for a later launch asking this instance to show itself.
        thread(name = "MoodSupport-SingleInstanceServer", isDaemon = true) {
            // After stopServer, accept throws, runCatching swallows the exception, and the closed
            // or null socket then ends the loop.
            while (serverSocket?.isClosed == false) {
                runCatching {
                    serverSocket?.accept()?.use { socket ->
                        val command = socket.getInputStream().bufferedReader().readLine()
                        if (command == COMMAND_SHOW) {
                            onShowRequested()
                        }
                    }
                }
            }
        }
    }

    fun stopServer() {
        runCatching {
            serverSocket?.close()
            serverSocket = null
        }
    }
}
