package com.bribenia.listeners

import com.bribenia.BribeNia
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent

/**
 * Handles joining and leaving players:
 *   1. Player join  — apply passive effects one tick later
 *   2. Player quit  — clean up effect and cooldown tracking for the player
 */
class PassiveListener(private val plugin: BribeNia) : Listener {

    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        // Slight delay so the server has had a tick to populate the player's
        // armour inventory before we read it.
        plugin.server.scheduler.runTaskLater(plugin, Runnable {
            // The player was captured when they joined, so this call reads their armour one tick
            // after the join event.
            plugin.effectManager.applyPassiveEffectsPublic(event.player)
        }, 1L)
    }

    @EventHandler
    fun onPlayerQuit(event: PlayerQuitEvent) {
        val uuid = event.player.uniqueId

        plugin.effectManager.cleanupPlayer(uuid)
        // Expired entries are never pruned elsewhere, so this is what frees the player's map. It
        // also means a player who rejoins starts with every ability ready.
        plugin.cooldownManager.clearPlayer(uuid)
    }
}
