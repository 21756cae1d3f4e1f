/*
 * Each entry ties a trim pattern id to a name, two description lines and a GUI icon, and `fromId`
 * turns a `Key` into an entry. The lookup compares only the key's value part, so the namespace is
 * ignored. It scans `entries` in declaration order and returns the first entry whose `id` matches
 * exactly. When nothing matches it returns `UNKNOWN`, so the result is never null.
 */
package com.bribenia.data

import net.kyori.adventure.key.Key
import org.bukkit.Material

/**
 * Enum of all special trim patterns.
 * Each defines the pattern id, display metadata, and the GUI icon material.
 * [UNKNOWN] is the fallback for unrecognised ids.
 */
enum class TrimPatternType(
    val id: String,
    val displayName: String,
    val baseDesc: String,
    val setDesc: String,
    val icon: Material,
) {
    /**
     * Arguments run in the order id, displayName, baseDesc, setDesc, icon. The text fields carry
     * `§` formatting codes inline. Ids are lowercase and are compared case-sensitively with `==`,
     * so they must match the key value exactly.
     */
    SENTRY    ("sentry",    "§6Sentry",    "§7Resistance §fI§7 while standing still",               "§7Resistance §fII§7 while standing still",                      Material.SHIELD),
    WILD      ("wild",      "§aWild",      "§7Speed §fI§7 when below §f50%§7 HP",                   "§7Speed §fII§7 when below §f50%§7 HP",                          Material.RABBIT_FOOT),
    TIDE      ("tide",      "§bTide",      "§7Water Breathing §f+§7 Dolphin's Grace",               "§7Above §f+§7 Haste §fI§7 while swimming",                      Material.HEART_OF_THE_SEA),
    SPIRE     ("spire",     "§fSpire",     "§7Slow Falling §7passively",                            "§7Slow Falling §f+§7 Feather Falling bonus",                     Material.FEATHER),
    WAYFINDER ("wayfinder", "§eWayfinder", "§7Haste §fI §7+ immune to Slowness",                    "§7Haste §fII §7+ immune to Slowness",                           Material.COMPASS),
    DUNE      ("dune",      "§6Dune",      "§7Fire Resistance passively",                           "§7Fire Resistance §f+§7 ignite attackers §f(2 s)",             Material.BLAZE_POWDER),
    SHAPER    ("shaper",    "§3Shaper",    "§7Jump Boost §fI§7 passively",                          "§7Jump Boost §fII§7 passively",                                 Material.SLIME_BALL),
    COAST     ("coast",     "§3Coast",     "§7Speed §fI§7 while in water",                          "§7Speed §fI §f+§7 Strength §fI§7 while in water",              Material.PRISMARINE_SHARD),
    SNOUT     ("snout",     "§cSnout",     "§7Strength §fI§7 in the Nether",                        "§7Strength §fII§7 in the Nether",                               Material.GOLD_INGOT),
    RAISER    ("raiser",    "§2Raiser",    "§7Regeneration §fI §7on kill §f(3 s)",                  "§7Regeneration §fII §7on kill §f(5 s)",                         Material.NETHER_STAR),
    EYE       ("eye",       "§dEye",       "§7Reveal nearby players §f(20 blocks)",                 "§7Reveal nearby players §f(35 blocks)",                         Material.ENDER_EYE),
    BOLT      ("bolt",      "§eBolt",      "§7Stun hit player §f(Slowness II, 1.5 s)§7  cd §f4 s", "§7Stun hit player §f(Slowness III, 2.5 s)§7  cd §f3 s",         Material.LIGHTNING_ROD),
    SILENCE   ("silence",   "§8Silence",   "§7Sneak attacks deal §f+30%§7 damage",                  "§7Sneak attacks deal §f+50%§7 damage",                          Material.INK_SAC),
    VEX       ("vex",       "§5Vex",       "§7Apply Nausea §f(1.5 s)§7 on hit  cd §f5 s",          "§7Apply Nausea §f+§7 Blindness §f(1.5 s)§7  cd §f4 s",          Material.PHANTOM_MEMBRANE),
    RIB       ("rib",       "§cRib",       "§7Reflect §f15%§7 of incoming damage",                  "§7Reflect §f25%§7 of incoming damage",                          Material.BONE),
    FLOW      ("flow",      "§9Flow",      "§7Apply Levitation §f(1 s)§7 on hit  cd §f6 s",        "§7Levitation §f(2 s) §f+§7 Slowness §fII§7  cd §f5 s",         Material.WIND_CHARGE),
    /**
     * `BREEZE_ROD` and `WIND_CHARGE` above are Bukkit `Material` constants. If they are missing
     * from the server's API, the enum fails to load.
     */
    GUSTER    ("guster",    "§eGuster",    "§7Knockback burst on kill §f(4-block radius)",           "§7Strong burst §f(6 blocks) §f+§7 Speed §fI §f(3 s)",          Material.BREEZE_ROD),
    // ── fallback ──────────────────────────────────────────────────────────────
    UNKNOWN   ("unknown",   "§8Unknown",  "§7No effect",                                           "§7No effect",                                                    Material.BARRIER);

    /**
     * `fromId` sits in the companion object, so callers write `TrimPatternType.fromId(key)` and
     * never need an instance.
     */
    companion object {
        /**
         * For example, `minecraft:sentry` and `other:sentry` both give `SENTRY`, because only the
         * value "sentry" is compared. `Sentry` gives `UNKNOWN`, because the match is
         * case-sensitive. A key with value "unknown" also yields `UNKNOWN`, through a direct
         * match. Duplicate ids would resolve to the earlier entry.
         */
        fun fromId(id: Key): TrimPatternType =
            entries.firstOrNull { it.id == id.value() } ?: UNKNOWN
    }
}
