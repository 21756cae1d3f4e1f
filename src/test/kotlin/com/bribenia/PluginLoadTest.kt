/*
 * Checks the plugin's lifecycle. Enabling writes config.yml, logs a line and schedules one 40-tick
 * repeating task, and disabling clears that task. Bare, aliased and unknown subcommands all get
 * the help text.
 */
package com.bribenia

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.run
import java.io.File

class PluginLoadTest {
    @Test
    fun `enables from plugin yml with its config and task, and stops the task on disable`() {
        val log = mutableListOf<String>()
        val server = startServer(out = { log += it })
        assertTrue(File(server.plugin.dataFolder, "config.yml").isFile)
        assertEquals("[BribeNia] BribeNia v1.0.0 enabled.", log.last())
        assertEquals(40L, server.scheduler.pendingTasks.single().period)

        server.stop()
        assertTrue(server.scheduler.pendingTasks.isEmpty())
        assertEquals("[BribeNia] BribeNia disabled.", log.last())
    }

    @Test
    fun `af alone, af help and an unknown subcommand send the help text`() {
        val server = startServer()
        for (line in listOf("af", "bribenia help", "af nonsense")) {
            // Cleared before each line, so the size check counts only that line's reply, which is
            // four lines each time.
            server.console.received.clear()
            server.run(line)
            assertEquals("§6§l— BribeNia Commands —", server.console.received.first(), line)
            assertEquals(4, server.console.received.size, line)
        }
    }
}
