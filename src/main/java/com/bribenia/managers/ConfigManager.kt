/*
 * ConfigManager turns dotted paths in the plugin's config into typed values, and each path has a
 * hard-coded default that is used when the path is absent. Every value is a computed getter or a
 * function that reads plugin.config when it is called, so nothing is cached here. The ability
 * functions take a tier and a set-bonus flag. With the set bonus they read a fixed
 * patterns.<id>.set.<key> path whatever the tier; otherwise they go through the tier helpers.
 * Every read ends in one of the private boolAt, intAt, longAt, doubleAt or strAt helpers, and the
 * plugin reference is the only state.
 */
package com.bribenia.managers

import com.bribenia.BribeNia
import com.bribenia.data.MaterialTier

/**
 * Reads values from config.yml.
 *
 * ── Lookup inside tierInt / tierLong / tierDbl / tierBool ───────────────────
 *   If patterns.<pattern>.tiers.<tier> exists, the key is read from that
 *   section; otherwise from patterns.<pattern>.<key>.
 *
 * So a server owner can set:
 *   patterns.bolt.cooldown-ms: 4000                  ← used when no tier section exists
 *   patterns.bolt.tiers.weak.cooldown-ms: 6000       ← weak-tier override
 *   patterns.bolt.tiers.max.cooldown-ms: 2000        ← max-tier override
 */
class ConfigManager(private val plugin: BribeNia) {

    // ── Global settings ───────────────────────────────────────────────────────

    val actionBarNotifications get() = boolAt("settings.action-bar-notifications", true)
    val setBonusEnabled        get() = boolAt("settings.set-bonus-enabled", true)
    /**
     * The value is in server ticks, so the default of 40 is two seconds at the standard 20 ticks
     * per second.
     */
    val passiveRefreshTicks    get() = longAt("settings.passive-refresh-ticks", 40L)
    val pvpEffectsEnabled      get() = boolAt("settings.pvp-effects-enabled", true)

    /**
     * The default carries section-sign colour codes, and strAt never returns null, so callers can
     * concatenate the prefix directly.
     */
    val chatPrefix: String get() = strAt("settings.chat-prefix", "§8[§6BribeNia§8] §r")

    // ── Material tiers ────────────────────────────────────────────────────────

    fun tierDurationScale(tier: MaterialTier) =
        doubleAt("material-tiers.${tier.name.lowercase()}.duration-scale", tier.durationScale)

    /**
     * Getting a list that is missing from the config returns an empty list, so a missing list and
     * an empty one both fall back to the tier's built-in ids. The section name is the lowercased
     * tier name, e.g. MAX reads material-tiers.max.
     */
    fun tierMaterials(tier: MaterialTier): List<String> {
        val list = plugin.config.getStringList("material-tiers.${tier.name.lowercase()}.materials")
        return list.ifEmpty { tier.ids.toList() }
    }

    // ── Per-pattern globals ───────────────────────────────────────────────────

    fun patternEnabled(id: String) = boolAt("patterns.$id.enabled", true)

    fun msg(id: String) = strAt("patterns.$id.message", "")

    /**
     * The fallback chain is set-message, then message, then the empty default. For example, with
     * set-message absent and message set to "Shield up", the result is "Shield up".
     */
    fun setMsg(id: String): String =
        strAt("patterns.$id.set-message", msg(id))

    // ── SENTRY ────────────────────────────────────────────────────────────────
    val sentryEffect        get() = strAt("patterns.sentry.effect", "RESISTANCE")
    val sentryAmp           get() = intAt("patterns.sentry.amplifier", 0)
    val sentrySetAmp        get() = intAt("patterns.sentry.set-amplifier", 1)
    val sentryStillCycles   get() = intAt("patterns.sentry.still-cycles-required", 1)

    // ── WILD ──────────────────────────────────────────────────────────────────
    val wildEffect          get() = strAt("patterns.wild.effect", "SPEED")
    val wildAmp             get() = intAt("patterns.wild.amplifier", 0)
    val wildSetAmp          get() = intAt("patterns.wild.set-amplifier", 1)
    val wildThreshold       get() = doubleAt("patterns.wild.health-threshold", 0.5)

    // ── TIDE ──────────────────────────────────────────────────────────────────
    val tideSetExtraEffect     get() = strAt("patterns.tide.set-extra-effect", "FAST_DIGGING")
    val tideSetExtraAmp        get() = intAt("patterns.tide.set-extra-amplifier", 0)
    val tideSetRequiresWater   get() = boolAt("patterns.tide.set-bonus-requires-water", true)

    // ── SPIRE ─────────────────────────────────────────────────────────────────
    val spireEffect         get() = strAt("patterns.spire.effect", "SLOW_FALLING")

    // ── WAYFINDER ─────────────────────────────────────────────────────────────
    val wayfinderEffect        get() = strAt("patterns.wayfinder.effect", "FAST_DIGGING")
    val wayfinderAmp           get() = intAt("patterns.wayfinder.amplifier", 0)
    val wayfinderSetAmp        get() = intAt("patterns.wayfinder.set-amplifier", 1)
    val wayfinderStripSlowness get() = boolAt("patterns.wayfinder.strip-slowness", true)

    // ── DUNE ─────────────────────────────────────────────────────────────────
    val duneRetortEnabled   get() = boolAt("patterns.dune.retort-enabled", true)
    /**
     * The key name gives the unit as milliseconds, which is the unit CooldownManager.setCooldown
     * takes as baseMs.
     */
    val duneRetortCooldown  get() = longAt("patterns.dune.retort-cooldown-ms", 5000L)
    val duneRetortMsg       get() = strAt("patterns.dune.retort-message", "§6🔥 Ignited attacker!")

    /**
     * With setBonus true, the tier is ignored and the default is 120. With setBonus false, no
     * tiers section and no patterns.dune.fire-ticks, the result is 40.
     */
    fun duneFireTicks(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.dune.set.fire-ticks", 120)
        else tierInt("dune", tier, "fire-ticks", 40)

    // ── SHAPER ────────────────────────────────────────────────────────────────
    val shaperEffect        get() = strAt("patterns.shaper.effect", "JUMP")
    val shaperAmp           get() = intAt("patterns.shaper.amplifier", 0)
    val shaperSetAmp        get() = intAt("patterns.shaper.set-amplifier", 1)

    // ── COAST ─────────────────────────────────────────────────────────────────
    val coastSpeedAmp          get() = intAt("patterns.coast.speed-amplifier", 0)
    val coastSetExtraEffect    get() = strAt("patterns.coast.set-extra-effect", "INCREASE_DAMAGE")
    val coastSetExtraAmp       get() = intAt("patterns.coast.set-extra-amplifier", 0)

    // ── SNOUT ─────────────────────────────────────────────────────────────────
    val snoutEffect         get() = strAt("patterns.snout.effect", "INCREASE_DAMAGE")
    val snoutAmp            get() = intAt("patterns.snout.amplifier", 0)
    val snoutSetAmp         get() = intAt("patterns.snout.set-amplifier", 1)

    // ── EYE ───────────────────────────────────────────────────────────────────
    val eyeRange            get() = doubleAt("patterns.eye.reveal-range", 20.0)
    val eyeSetRange         get() = doubleAt("patterns.eye.set-reveal-range", 35.0)

    // ── Active ability configs (per-tier via tierInt / tierLong / tierDbl / tierBool) ──

    // RAISER
    fun raiserTicks(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.raiser.set.effect-ticks", 120)
        else tierInt("raiser", tier, "effect-ticks", 60)

    /**
     * The set-bonus path patterns.raiser.set.amplifier is separate from any tiers section, so tier
     * overrides never change the set-bonus value.
     */
    fun raiserAmp(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.raiser.set.amplifier", 1)
        else tierInt("raiser", tier, "amplifier", 0)

    // BOLT
    fun boltCooldown(tier: MaterialTier, setBonus: Boolean): Long =
        if (setBonus) longAt("patterns.bolt.set.cooldown-ms", 2500L)
        else tierLong("bolt", tier, "cooldown-ms", 4000L)

    /**
     * This follows the tierInt fallback rule. A weak section holding only cooldown-ms gives 30
     * here, even if patterns.bolt.slowness-ticks is set.
     */
    fun boltSlownessTicks(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.bolt.set.slowness-ticks", 60)
        else tierInt("bolt", tier, "slowness-ticks", 30)

    /**
     * Both branches are read independently of boltSlownessTicks. Setting a tick count without an
     * amplifier therefore still uses 1, or 2 with the set bonus.
     */
    fun boltSlownessAmp(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.bolt.set.slowness-amplifier", 2)
        else tierInt("bolt", tier, "slowness-amplifier", 1)

    /**
     * Both defaults are true, so the flag stays on unless the chosen path explicitly holds false.
     */
    fun boltMiningFatigue(tier: MaterialTier, setBonus: Boolean): Boolean =
        if (setBonus) boolAt("patterns.bolt.set.mining-fatigue", true)
        else tierBool("bolt", tier, "mining-fatigue", true)

    // SILENCE
    fun silenceDamageMultiplier(tier: MaterialTier, setBonus: Boolean): Double =
        if (setBonus) doubleAt("patterns.silence.set.damage-multiplier", 1.6)
        else tierDbl("silence", tier, "damage-multiplier", 1.3)

    // VEX
    fun vexCooldown(tier: MaterialTier, setBonus: Boolean): Long =
        if (setBonus) longAt("patterns.vex.set.cooldown-ms", 3500L)
        else tierLong("vex", tier, "cooldown-ms", 5000L)

    fun vexNauseaTicks(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.vex.set.nausea-ticks", 50)
        else tierInt("vex", tier, "nausea-ticks", 30)

    /**
     * Without the set bonus this returns 0 without consulting the config, and no tier or
     * per-pattern key can change that.
     */
    fun vexBlindnessTicks(setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.vex.set.blindness-ticks", 30) else 0

    // RIB
    fun ribReflectFraction(tier: MaterialTier, setBonus: Boolean): Double =
        if (setBonus) doubleAt("patterns.rib.set.reflect-fraction", 0.35)
        else tierDbl("rib", tier, "reflect-fraction", 0.15)

    // FLOW
    fun flowCooldown(tier: MaterialTier, setBonus: Boolean): Long =
        if (setBonus) longAt("patterns.flow.set.cooldown-ms", 4500L)
        else tierLong("flow", tier, "cooldown-ms", 6000L)

    fun flowLevitationTicks(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.flow.set.levitation-ticks", 50)
        else tierInt("flow", tier, "levitation-ticks", 20)

    fun flowLevitationAmp(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.flow.set.levitation-amplifier", 1)
        else tierInt("flow", tier, "levitation-amplifier", 0)

    /**
     * Like vexBlindnessTicks, the non-set branch is a literal 0 and reads no config, so tiers
     * cannot add slowness here.
     */
    fun flowSlownessTicks(setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.flow.set.slowness-ticks", 40) else 0

    // GUSTER
    fun gusterRange(tier: MaterialTier, setBonus: Boolean): Double =
        if (setBonus) doubleAt("patterns.guster.set.range", 7.0)
        else tierDbl("guster", tier, "range", 4.0)

    /**
     * Range and force are looked up independently. A tier section that sets only range still gets
     * force 1.0 from the default, not from patterns.guster.force.
     */
    fun gusterForce(tier: MaterialTier, setBonus: Boolean): Double =
        if (setBonus) doubleAt("patterns.guster.set.force", 1.6)
        else tierDbl("guster", tier, "force", 1.0)

    /**
     * Without the set bonus the default is 0, so speed ticks stay at 0 unless a tier section or
     * patterns.guster.speed-ticks provides a value.
     */
    fun gusterSpeedTicks(tier: MaterialTier, setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.guster.set.speed-ticks", 80)
        else tierInt("guster", tier, "speed-ticks", 0)

    /**
     * There is no tier variant. Outside the set bonus this is a literal 0, and with it the default
     * is also 0.
     */
    fun gusterSpeedAmp(setBonus: Boolean): Int =
        if (setBonus) intAt("patterns.guster.set.speed-amplifier", 0) else 0

    // ── Internal helpers ──────────────────────────────────────────────────────

    /** Returns the config section for a per-tier override block, or null if absent. */
    private fun tierSection(pattern: String, tier: MaterialTier) =
        plugin.config.getConfigurationSection("patterns.$pattern.tiers.${tier.name.lowercase()}")

    /**
     * Once a tier section exists, any key missing from it falls back to the hard-coded default,
     * not to patterns.<pattern>.<key>. Example: with patterns.bolt.slowness-ticks set to 45 and a
     * weak section that only sets cooldown-ms, weak-tier slowness is 30.
     */
    private fun tierInt(pattern: String, tier: MaterialTier, key: String, default: Int): Int {
        // The section lookup is repeated on every call, so a tiers block added by a reload is
        // picked up on the next read.
        val sec = tierSection(pattern, tier)
        return if (sec != null) sec.getInt(key, default)
               else intAt("patterns.$pattern.$key", default)
    }

    /**
     * This is the same two-branch rule as tierInt. For bolt, a tier section without cooldown-ms
     * yields 4000, not patterns.bolt.cooldown-ms.
     */
    private fun tierLong(pattern: String, tier: MaterialTier, key: String, default: Long): Long {
        val sec = tierSection(pattern, tier)
        return if (sec != null) sec.getLong(key, default)
               else longAt("patterns.$pattern.$key", default)
    }

    /**
     * The same section-first rule applies. For example, a rib tier section lacking
     * reflect-fraction gives 0.15 even when patterns.rib.reflect-fraction is set.
     */
    private fun tierDbl(pattern: String, tier: MaterialTier, key: String, default: Double): Double {
        val sec = tierSection(pattern, tier)
        return if (sec != null) sec.getDouble(key, default)
               else doubleAt("patterns.$pattern.$key", default)
    }

    /**
     * The same rule holds for booleans. An existing tier section that omits the key gives the
     * hard-coded default, not the per-pattern value.
     */
    private fun tierBool(pattern: String, tier: MaterialTier, key: String, default: Boolean): Boolean {
        val sec = tierSection(pattern, tier)
        return if (sec != null) sec.getBoolean(key, default)
               else boolAt("patterns.$pattern.$key", default)
    }

    /**
     * Each helper passes its default to the matching Bukkit getter, which returns that default
     * when the path is missing.
     */
    private fun boolAt(path: String, default: Boolean)   = plugin.config.getBoolean(path, default)
    private fun intAt(path: String, default: Int)         = plugin.config.getInt(path, default)
    private fun longAt(path: String, default: Long)       = plugin.config.getLong(path, default)
    private fun doubleAt(path: String, default: Double)   = plugin.config.getDouble(path, default)
    /**
     * Bukkit's getString is nullable, so the elvis operator makes the non-null String return type
     * hold in every case.
     */
    private fun strAt(path: String, default: String)      = plugin.config.getString(path, default) ?: default

    /**
     * The getters read plugin.config on every call, so after this returns they reflect whatever
     * reloadConfig has loaded, with nothing here to refresh.
     */
    fun reload() {
        plugin.reloadConfig()
    }
}
