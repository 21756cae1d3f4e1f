/*
 * Grants potion effects and combat effects to players based on the armor trims that TrimManager
 * reports for them, with every amount, duration and toggle read from ConfigManager. A repeating
 * scheduler task first updates each online player's block-position tracking and then applies that
 * player's passive effects. The PvP hooks onPlayerHitPlayer and onPlayerKillPlayer act on
 * attacker, victim or killer, and the CooldownManager entries keyed by player UUID and a pattern
 * string limit how often they fire. The lastLoc and stillFor maps are shared between movement
 * tracking and the SENTRY check, and cleanupPlayer drops a player's entries from both.
 */
package com.bribenia.managers

import com.bribenia.BribeNia
import com.bribenia.data.TrimPatternType
import net.kyori.adventure.text.Component
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitTask
import java.util.UUID

class EffectManager(
    private val plugin: BribeNia,
    private val trimManager: TrimManager,
    private val cooldowns: CooldownManager,
    private val cfg: ConfigManager
) {

    /**
     * Handle to the repeating passive task, kept so that stopPassiveTask can cancel it; null while
     * the task is not running.
     */
    private var passiveTask: BukkitTask? = null
    /**
     * Block coordinates recorded for each player at the last passive cycle; x, y and z only, with
     * no world.
     */
    private val lastLoc = mutableMapOf<UUID, Triple<Int, Int, Int>>()
    /**
     * Number of consecutive passive cycles each player has stayed in the same block.
     */
    private val stillFor = mutableMapOf<UUID, Int>()

    fun startPassiveTask() {
        val interval = cfg.passiveRefreshTicks
        // Effects last three refresh intervals, so they outlive the gap between runs. For example,
        // a 20-tick interval gives 60-tick effects, and giveEffect renews them once fewer than 30
        // ticks remain.
        val duration = (interval * 3).toInt()
        // Waits one interval before the first run and then repeats every interval on the server's
        // main thread.
        passiveTask = plugin.server.scheduler.runTaskTimer(plugin, Runnable {
            for (player in plugin.server.onlinePlayers) {
                // Movement is tracked before effects are applied, so the SENTRY check sees this
                // cycle's stillness count.
                trackMovement(player)
                applyPassiveEffects(player, duration)
            }
        }, interval, interval)
    }

    fun stopPassiveTask() {
        passiveTask?.cancel()
        passiveTask = null
    }

    /**
     * A player seen for the first time has no stored location, so the comparison fails and the
     * count starts at 0. After that, each cycle spent in the same block adds 1, and any block
     * change resets it to 0.
     */
    private fun trackMovement(player: Player) {
        val loc = player.location
        val current = Triple(loc.blockX, loc.blockY, loc.blockZ)
        val last = lastLoc[player.uniqueId]
        if (last == current) {
            stillFor[player.uniqueId] = (stillFor[player.uniqueId] ?: 0) + 1
        } else {
            stillFor[player.uniqueId] = 0
        }
        lastLoc[player.uniqueId] = current
    }

    /**
     * Untracked players count as having been still for 0 cycles.
     */
    private fun stillCycles(player: Player) = stillFor[player.uniqueId] ?: 0

    /**
     * Applies passive effects outside the timer with a fixed 100-tick duration; it does not update
     * movement tracking.
     */
    fun applyPassiveEffectsPublic(player: Player) = applyPassiveEffects(player, 100)

    /**
     * Handles each trim separately. A set bonus counts only when the trim reports one and set
     * bonuses are enabled globally.
     */
    private fun applyPassiveEffects(player: Player, duration: Int) {
        val trims = trimManager.getPlayerTrims(player)
        if (trims.isEmpty()) return

        for (trim in trims) {
            if (!cfg.patternEnabled(trim.pattern.id)) continue
            val isSet = trim.isSetBonus && cfg.setBonusEnabled
            when (trim.pattern) {

                TrimPatternType.SENTRY -> {
                    // The threshold is counted in passive cycles, so the real wait is cycles times
                    // the refresh interval. For example, 3 cycles at 20 ticks means 60 ticks of
                    // standing still after arriving in the block.
                    if (stillCycles(player) >= cfg.sentryStillCycles) {
                        giveEffect(player, effectType(cfg.sentryEffect), duration, if (isSet) cfg.sentrySetAmp else cfg.sentryAmp)
                    }
                }
                TrimPatternType.WILD -> {
                    // For example, 6 health out of 20 gives 0.3, which triggers the effect when
                    // wildThreshold is 0.35.
                    val ratio = player.health / player.maxHealth
                    if (ratio <= cfg.wildThreshold) {
                        giveEffect(player, effectType(cfg.wildEffect), duration, if (isSet) cfg.wildSetAmp else cfg.wildAmp)
                    }
                }
                TrimPatternType.TIDE -> {
                    giveEffect(player, PotionEffectType.WATER_BREATHING, duration, 0)
                    giveEffect(player, PotionEffectType.DOLPHINS_GRACE, duration, 0)
                    // The set extra is granted only while the player is in water, unless the
                    // config removes that requirement.
                    if (isSet && (!cfg.tideSetRequiresWater || player.isInWater)) {
                        giveEffect(player, effectType(cfg.tideSetExtraEffect), duration, cfg.tideSetExtraAmp)
                    }
                }
                TrimPatternType.SPIRE -> {
                    giveEffect(player, effectType(cfg.spireEffect), duration, 0)
                }
                TrimPatternType.WAYFINDER -> {
                    giveEffect(player, effectType(cfg.wayfinderEffect), duration, if (isSet) cfg.wayfinderSetAmp else cfg.wayfinderAmp)
                    // Removes slowness from any source on every cycle, including slowness from
                    // BOLT or FLOW hits.
                    if (cfg.wayfinderStripSlowness && player.hasPotionEffect(PotionEffectType.SLOWNESS)) {
                        player.removePotionEffect(PotionEffectType.SLOWNESS)
                    }
                }
                TrimPatternType.DUNE -> {
                    giveEffect(player, PotionEffectType.FIRE_RESISTANCE, duration, 0)
                }
                TrimPatternType.SHAPER -> {
                    giveEffect(player, effectType(cfg.shaperEffect), duration, if (isSet) cfg.shaperSetAmp else cfg.shaperAmp)
                }
                TrimPatternType.COAST -> {
                    if (player.isInWater) {
                        giveEffect(player, PotionEffectType.SPEED, duration, cfg.coastSpeedAmp)
                        if (isSet) giveEffect(player, effectType(cfg.coastSetExtraEffect), duration, cfg.coastSetExtraAmp)
                    }
                }
                TrimPatternType.SNOUT -> {
                    // SNOUT only gives its effect while the wearer is in a Nether-environment
                    // world.
                    if (player.world.environment == World.Environment.NETHER) {
                        giveEffect(player, effectType(cfg.snoutEffect), duration, if (isSet) cfg.snoutSetAmp else cfg.snoutAmp)
                    }
                }
                TrimPatternType.EYE -> {
                    val r = if (isSet) cfg.eyeSetRange else cfg.eyeRange
                    // Searches a box extending r blocks each way from the wearer, not a sphere.
                    // The glowing effect goes to the other players in it, never to the wearer.
                    val nearbyPlayers = player.world.getNearbyEntities(player.location, r, r, r) {
                        it is Player && it != player
                    }.filterIsInstance<Player>()
                    for (nearby in nearbyPlayers) {
                        giveEffect(nearby, PotionEffectType.GLOWING, duration, 0)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Returns the damage after attacker-side changes. Victim-side reflection is based on
     * baseDamage, so the SILENCE multiplier never raises the amount reflected.
     */
    fun onPlayerHitPlayer(attacker: Player, victim: Player, baseDamage: Double): Double {
        if (!cfg.pvpEffectsEnabled) return baseDamage
        var damage = baseDamage
        val showMsg = cfg.actionBarNotifications

        for (trim in trimManager.getPlayerTrims(attacker)) {
            if (!cfg.patternEnabled(trim.pattern.id)) continue
            val isSet = trim.isSetBonus && cfg.setBonusEnabled
            val tier = trim.tier

            when (trim.pattern) {
                TrimPatternType.BOLT -> {
                    // The cooldown is checked per attacker and per pattern key, and it is set only
                    // after the effects have been applied.
                    if (cooldowns.isReady(attacker.uniqueId, "bolt")) {
                        val ticks = cfg.boltSlownessTicks(tier, isSet)
                        val amp = cfg.boltSlownessAmp(tier, isSet)
                        victim.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, ticks, amp))
                        if (cfg.boltMiningFatigue(tier, isSet)) {
                            // Mining fatigue lasts as long as the slowness, with a fixed amplifier
                            // of 1.
                            victim.addPotionEffect(PotionEffect(PotionEffectType.MINING_FATIGUE, ticks, 1))
                        }
                        cooldowns.setCooldown(attacker.uniqueId, "bolt", cfg.boltCooldown(tier, isSet))
                        if (showMsg) {
                            val msg = if (isSet) cfg.setMsg("bolt") else cfg.msg("bolt")
                            if (msg.isNotEmpty()) attacker.sendActionBar(Component.text(msg))
                        }
                    }
                }

                TrimPatternType.SILENCE -> {
                    if (attacker.isSneaking) {
                        // Multiplies the running damage, so 8.0 with a 1.5 multiplier becomes
                        // 12.0; each further SILENCE trim multiplies again.
                        damage *= cfg.silenceDamageMultiplier(tier, isSet)
                        if (showMsg) {
                            val msg = cfg.msg("silence")
                            if (msg.isNotEmpty()) attacker.sendActionBar(Component.text(msg))
                        }
                    }
                }

                TrimPatternType.VEX -> {
                    if (cooldowns.isReady(attacker.uniqueId, "vex")) {
                        victim.addPotionEffect(PotionEffect(PotionEffectType.NAUSEA, cfg.vexNauseaTicks(tier, isSet), 0))
                        val blind = cfg.vexBlindnessTicks(isSet)
                        // A non-positive blindness duration from the config turns blindness off.
                        if (blind > 0) victim.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, blind, 0))
                        cooldowns.setCooldown(attacker.uniqueId, "vex", cfg.vexCooldown(tier, isSet))
                        if (showMsg) {
                            val msg = cfg.msg("vex")
                            if (msg.isNotEmpty()) attacker.sendActionBar(Component.text(msg))
                        }
                    }
                }

                TrimPatternType.FLOW -> {
                    if (cooldowns.isReady(attacker.uniqueId, "flow")) {
                        victim.addPotionEffect(PotionEffect(PotionEffectType.LEVITATION,
                            cfg.flowLevitationTicks(tier, isSet), cfg.flowLevitationAmp(tier, isSet)))
                        val slowTicks = cfg.flowSlownessTicks(isSet)
                        // The FLOW slowness likewise applies only when its configured ticks are
                        // positive.
                        if (slowTicks > 0) victim.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, slowTicks, 1))
                        cooldowns.setCooldown(attacker.uniqueId, "flow", cfg.flowCooldown(tier, isSet))
                        if (showMsg) {
                            val msg = cfg.msg("flow")
                            if (msg.isNotEmpty()) attacker.sendActionBar(Component.text(msg))
                        }
                    }
                }

                else -> {}
            }
        }

        for (trim in trimManager.getPlayerTrims(victim)) {
            if (!cfg.patternEnabled(trim.pattern.id)) continue
            val isSet = trim.isSetBonus && cfg.setBonusEnabled
            val tier = trim.tier

            when (trim.pattern) {
                TrimPatternType.DUNE -> {
                    if (cfg.duneRetortEnabled && cooldowns.isReady(victim.uniqueId, "dune_retort")) {
                        val fireTicks = cfg.duneFireTicks(tier, isSet)
                        // Keeps whichever burn is longer, so a shorter retort never cuts short
                        // fire the attacker already has.
                        attacker.fireTicks = attacker.fireTicks.coerceAtLeast(fireTicks)
                        cooldowns.setCooldown(victim.uniqueId, "dune_retort", cfg.duneRetortCooldown)
                        if (showMsg) {
                            val msg = cfg.duneRetortMsg
                            if (msg.isNotEmpty()) victim.sendActionBar(Component.text(msg))
                        }
                    }
                }

                TrimPatternType.RIB -> {
                    // No cooldown applies here, so every hit reflects. For example, 10.0 base
                    // damage with a 0.2 fraction reflects 2.0.
                    val reflected = baseDamage * cfg.ribReflectFraction(tier, isSet)
                    // The reflected damage is dealt one tick later, after the current hit has
                    // finished processing. The attacker may have left by then, which is why the
                    // online check is there.
                    plugin.server.scheduler.runTaskLater(plugin, Runnable {
                        if (attacker.isOnline) attacker.damage(reflected, victim)
                    }, 1L)
                    if (showMsg) {
                        val msg = cfg.msg("rib")
                        if (msg.isNotEmpty()) victim.sendActionBar(Component.text(msg))
                    }
                }

                else -> {}
            }
        }
        return damage
    }

    fun onPlayerKillPlayer(killer: Player, victim: Player) {
        if (!cfg.pvpEffectsEnabled) return
        val showMsg = cfg.actionBarNotifications

        for (trim in trimManager.getPlayerTrims(killer)) {
            if (!cfg.patternEnabled(trim.pattern.id)) continue
            val isSet = trim.isSetBonus && cfg.setBonusEnabled
            val tier = trim.tier

            when (trim.pattern) {
                TrimPatternType.RAISER -> {
                    killer.addPotionEffect(PotionEffect(PotionEffectType.REGENERATION,
                        cfg.raiserTicks(tier, isSet), cfg.raiserAmp(tier, isSet)))
                    if (showMsg) {
                        val msg = cfg.msg("raiser")
                        if (msg.isNotEmpty()) killer.sendActionBar(Component.text(msg))
                    }
                }

                TrimPatternType.GUSTER -> {
                    val range = cfg.gusterRange(tier, isSet)
                    val force = cfg.gusterForce(tier, isSet)
                    // Searches a box centred on the victim's location, using the killer's world,
                    // and excludes the killer.
                    val nearby = killer.world.getNearbyEntities(victim.location, range, range, range) {
                        it is Player && it != killer
                    }.filterIsInstance<Player>()
                    for (nearbyPlayer in nearby) {
                        // The push direction points from the victim to each nearby player. Someone
                        // standing exactly at the victim's position gives a zero vector, which
                        // normalizes to NaN, so that player is skipped.
                        val vec = nearbyPlayer.location.toVector().subtract(victim.location.toVector()).normalize()
                        if (!vec.x.isNaN() && !vec.y.isNaN() && !vec.z.isNaN()) {
                            // Scales the horizontal push by force and always sets the vertical
                            // speed to a fixed 0.45.
                            nearbyPlayer.velocity = vec.multiply(force).setY(0.45)
                        }
                    }
                    val speedTicks = cfg.gusterSpeedTicks(tier, isSet)
                    if (speedTicks > 0) {
                        killer.addPotionEffect(PotionEffect(PotionEffectType.SPEED, speedTicks, cfg.gusterSpeedAmp(isSet)))
                    }
                    if (showMsg) {
                        val msg = cfg.msg("guster")
                        if (msg.isNotEmpty()) killer.sendActionBar(Component.text(msg))
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * A name that getByName cannot resolve falls back to SPEED.
     */
    private fun effectType(name: String): PotionEffectType =
        PotionEffectType.getByName(name) ?: PotionEffectType.SPEED

    /**
     * Adds the effect only if the player lacks it, has a weaker one, or has the same amplifier
     * with less than half the new duration left. For example, with duration 60 and amplifier 0, an
     * existing effect with 25 ticks left is renewed and one with 40 is not. A stronger existing
     * effect is left alone.
     */
    private fun giveEffect(player: Player, type: PotionEffectType, duration: Int, amplifier: Int) {
        val existing = player.getPotionEffect(type)
        if (existing == null
            || existing.amplifier < amplifier
            || (existing.amplifier == amplifier && existing.duration < duration / 2)) {
            // The flags mean not ambient, no particles, and the icon shown.
            player.addPotionEffect(PotionEffect(type, duration, amplifier, false, false, true))
        }
    }

    /**
     * Clears only the movement tracking; cooldowns are not touched here.
     */
    fun cleanupPlayer(uuid: UUID) {
        lastLoc.remove(uuid)
        stillFor.remove(uuid)
    }
}
