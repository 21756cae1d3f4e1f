// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

/** Runs tasks on the server's tick clock, which [tick] advances by one. */
class BukkitScheduler {
    private var currentTick = 0L
    private val tasks = mutableListOf<BukkitTask>()

    val pendingTasks: List<BukkitTask> get() = tasks.filter { !it.isCancelled }

    fun runTaskTimer(plugin: JavaPlugin, task: Runnable, delay: Long, period: Long) = schedule(task, delay, period)

    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) = schedule(task, delay, 0L)

    private fun schedule(task: Runnable, delay: Long, period: Long) =
        BukkitTask(task, currentTick + delay.coerceAtLeast(1L), period).also { tasks += it }

    fun tick() {
        currentTick++
        for (task in tasks.toList()) {
            if (task.isCancelled || task.nextRun > currentTick) continue
            task.runnable.run()
            if (task.period > 0) task.nextRun += task.period else task.cancel()
        }
        tasks.removeAll { it.isCancelled }
    }
}

class BukkitTask(internal val runnable: Runnable, internal var nextRun: Long, val period: Long) {
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
