package com.bribenia.listeners

import com.bribenia.BribeNia
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.PlayerDeathEvent

/**
 * Integrates BribeNia into the damage pipeline at NORMAL priority.
 *
 * Only player→player damage triggers pattern effects. Other damage is
 * left untouched.
 */
class CombatListener(private val plugin: BribeNia) : Listener {

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onEntityDamage(event: EntityDamageByEntityEvent) {
        // A projectile is itself the damager, not the player who fired it, so arrows and other
        // ranged hits return here with their damage unchanged.
        val attacker = event.damager as? Player ?: return   // direct player damage only
        val victim   = event.entity               as? Player ?: return  // players only

        // EffectManager receives the raw damage and returns the value to apply.
        val modifiedDamage = plugin.effectManager.onPlayerHitPlayer(
            attacker,
            victim,
            event.damage
        )

        // This replaces the event's damage, so listeners at higher priorities see the value the
        // effect manager returned.
        event.damage = modifiedDamage
    }

    /**
     * Called whenever a player dies. If the death was caused by another player
     * we fire EffectManager.onPlayerKillPlayer.
     */
    @EventHandler(ignoreCancelled = true)
    fun onPlayerDeath(event: PlayerDeathEvent) {
        val victim = event.entity
        val killer = victim.killer ?: return   // null if not killed by a player
        plugin.effectManager.onPlayerKillPlayer(killer, victim)
    }
}
