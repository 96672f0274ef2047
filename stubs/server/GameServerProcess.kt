/*
 * Stand-in for the game server: starts GameServer as a JVM of its own, for the tests and the start,
 * and ends it when this JVM exits. It names no Ktor class, so it loads in any class loader.
 */
package stubs.server

import java.io.File
import java.net.Socket

object GameServerProcess {
    private var process: Process? = null

    /**
     * Starts the server on this JVM's class path unless it already answers. Its host names must reach
     * it through -Djdk.net.hosts.file (target/hosts from make-cert.sh).
     */
    @JvmStatic
    @Synchronized
    fun ensureStarted(keyStore: String = "target/server.jks") {
        if (answers()) return
        val classPath = System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path")
        process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "-cp", classPath, "stubs.server.GameServer", keyStore)
            .redirectErrorStream(true).redirectOutput(File(File(keyStore).parentFile, "game-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        repeat(300) {
            if (answers()) return
            Thread.sleep(100)
        }
        error("the game server stand-in did not start; see game-server.log beside $keyStore")
    }

    private fun answers() = runCatching { Socket("api.example", 443).close() }.isSuccess
}
