package com.bribenia.managers

import java.util.UUID

/**
 * Generic, key-based cooldown store.
 *
 * Every cooldown key can have its own duration — pass it when you call
 * [setCooldown], and read it back with [isReady] / [remainingSeconds].
 */
class CooldownManager {

    // UUID → (ability key → expiry epoch ms)
    private val cooldowns = HashMap<UUID, HashMap<String, Long>>()

    /** True if the cooldown has expired (or was never set). */
    fun isReady(uuid: UUID, ability: String): Boolean {
        // A key that was never set counts as ready.
        val expiry = cooldowns[uuid]?.get(ability) ?: return true
        return System.currentTimeMillis() >= expiry
    }

    /**
     * Start (or restart) a cooldown.
     *
     * @param baseMs      The configured duration before any scale is applied.
     * @param multiplier  Applied on top of [baseMs].
     *                    Pass 1.0 to use [baseMs] unchanged.
     */
    fun setCooldown(uuid: UUID, ability: String, baseMs: Long, multiplier: Double = 1.0) {
        // Example: a base of 4000 with a multiplier of 0.5 gives 2000 ms. The fraction is
        // truncated, and a negative product is clamped to 0, which leaves the key ready right
        // away.
        val ms = (baseMs * multiplier).toLong().coerceAtLeast(0L)
        cooldowns.getOrPut(uuid) { HashMap() }[ability] = System.currentTimeMillis() + ms
    }

    /** Seconds remaining, or 0.0 if already ready. */
    fun remainingSeconds(uuid: UUID, ability: String): Double {
        val expiry = cooldowns[uuid]?.get(ability) ?: return 0.0
        val ms = expiry - System.currentTimeMillis()
        // Example: 2500 ms left gives 2.5.
        return if (ms <= 0L) 0.0 else ms / 1000.0
    }

    /** Remove all cooldowns for a player (call on logout). */
    fun clearPlayer(uuid: UUID) {
        cooldowns.remove(uuid)
    }
}
