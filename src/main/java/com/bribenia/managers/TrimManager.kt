package com.bribenia.managers

import com.bribenia.data.ActiveTrim
import com.bribenia.data.MaterialTier
import com.bribenia.data.TrimPatternType
import net.kyori.adventure.key.Key
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.ArmorMeta

/**
 * Reads the trims on a player's equipped armor.
 *
 * Each armor piece's trim is (pattern, material); the pattern identifies the trim type
 * and the material gives its tier.
 */
class TrimManager {

    /** Trims on the armor the player is wearing; untrimmed pieces and unknown patterns are skipped. */
    fun getPlayerTrims(player: Player): List<ActiveTrim> {
        val armor = listOf(
            player.inventory.helmet,
            player.inventory.chestplate,
            player.inventory.leggings,
            player.inventory.boots
        )
        val raw: List<Pair<TrimPatternType, MaterialTier>> =
            armor.mapNotNull { item: ItemStack? ->
                val meta = item?.itemMeta as? ArmorMeta ?: return@mapNotNull null
                val trim = meta.trim ?: return@mapNotNull null
                val patternId: Key = trim.pattern.key()
                val materialId: Key = trim.material.key()
                val pattern = TrimPatternType.fromId(patternId)
                // Dropping unknown patterns here also keeps them out of the set-bonus count.
                if (pattern == TrimPatternType.UNKNOWN) return@mapNotNull null
                pattern to MaterialTier.fromId(materialId)
            }

        // A set bonus applies when all four armor pieces share the same trim pattern.
        val setBonusPatterns = raw.groupBy { it.first }
            .filterValues { it.size == 4 }
            .keys

        // Entries keep slot order, helmet to boots, minus skipped pieces. With only four slots, a
        // group of size 4 means every piece is trimmed with that pattern; material tiers may still
        // differ.
        return raw.map { (pattern, tier) ->
            ActiveTrim(pattern, tier, isSetBonus = pattern in setBonusPatterns)
        }
    }

    /**
     * Each query re-reads the equipped armor, so results reflect the inventory at call time.
     */
    fun hasTrim(player: Player, pattern: TrimPatternType): Boolean =
        getPlayerTrims(player).any { it.pattern == pattern }

    /** Highest tier of [pattern] worn on the player, or null if not worn. */
    fun highestTier(player: Player, pattern: TrimPatternType): MaterialTier? =
        getPlayerTrims(player).filter { it.pattern == pattern }.maxByOrNull { it.tier.ordinal }?.tier

    fun hasSetBonus(player: Player, pattern: TrimPatternType): Boolean =
        getPlayerTrims(player).any { it.pattern == pattern && it.isSetBonus }
}
