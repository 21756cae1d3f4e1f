/*
 * Sorts trim material ids into four tiers, each with a display name, a sample item and a duration
 * scale. fromId maps a key to its tier, and loadFromConfig swaps in configured id sets. Because
 * enum entries are singletons, ids acts as global mutable state.
 */
package com.bribenia.data

import com.bribenia.managers.ConfigManager

import net.kyori.adventure.key.Key

enum class MaterialTier(
    val defaultIds: Set<String>,
    val displayName: String,
    val sampleMaterial: org.bukkit.Material,
    val durationScale: Double
) {
    WEAK(
        setOf("quartz", "iron"),
        "§7Weak", org.bukkit.Material.IRON_INGOT, 0.75
    ),
    MEDIUM(
        setOf("copper", "lapis", "emerald"),
        "§aStandard", org.bukkit.Material.COPPER_INGOT, 1.00
    ),
    STRONG(
        setOf("gold", "amethyst", "redstone"),
        "§6Strong", org.bukkit.Material.GOLD_INGOT, 1.35
    ),
    MAX(
        setOf("diamond", "netherite"),
        "§bMaximum", org.bukkit.Material.DIAMOND, 1.75
    );

    // Mutable so loadFromConfig can override
    var ids: Set<String> = defaultIds

    companion object {
        fun fromId(id: Key): MaterialTier {
            // Only the key's value is compared, so "minecraft:gold" becomes "gold", which gives
            // STRONG. An unlisted id falls back to MEDIUM, and an id listed in two tiers resolves
            // to whichever tier is declared first.
            return MaterialTier.entries.find { it.ids.contains(id.value().lowercase()) } ?: MEDIUM
        }

        /** Load tier material mappings from config; tiers with no configured entries keep their current ids. */
        fun loadFromConfig(cfg: ConfigManager) {
            for (tier in MaterialTier.entries) {
                val configured = cfg.tierMaterials(tier)
                // An empty configured list leaves the tier's current ids in place rather than
                // resetting them to defaultIds; toSet drops duplicate entries.
                if (configured.isNotEmpty()) tier.ids = configured.toSet()
            }
        }
    }
}
