// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.plugin

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import java.lang.reflect.Method

class PluginDescriptionFile(val name: String, val version: String)

class PluginManager {
    private class Handler(val listener: Listener, val method: Method, val info: EventHandler)

    private val handlers = mutableListOf<Handler>()

    /** Every @EventHandler method of [listener], each taking one event. */
    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        for (method in listener.javaClass.methods) {
            handlers += Handler(listener, method, method.getAnnotation(EventHandler::class.java) ?: continue)
        }
    }

    /** Runs the handlers of the event's type by priority, skipping ignoreCancelled ones once it is cancelled. */
    fun callEvent(event: Event) {
        for (handler in handlers.filter { it.method.parameterTypes.single().isInstance(event) }.sortedBy { it.info.priority }) {
            if (handler.info.ignoreCancelled && (event as? Cancellable)?.isCancelled == true) continue
            handler.method.invoke(handler.listener, event)
        }
    }
}
