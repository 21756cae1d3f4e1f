/*
 * Builds a six-row chest inventory listing every trim pattern, a material-tier legend and a head
 * summarising the player's active trims. open() creates a fresh inventory, paints gray border
 * panes and black filler panes first, then places the info book, trim items, tier samples and
 * player head, so later items overwrite decoration in shared slots. Trim state comes from
 * plugin.trimManager.getPlayerTrims and tier data from plugin.configManager. Each built inventory
 * is recorded in openInventories, which getOpenInventories hands out.
 */
package com.bribenia.gui

import com.bribenia.BribeNia
import com.bribenia.data.ActiveTrim
import com.bribenia.data.MaterialTier
import com.bribenia.data.TrimPatternType
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.SkullMeta

/**
 * The Trim Compendium — a 54-slot lore GUI displaying all trim effects
 * and the player's current active trim state.
 */
class TrimGUI(private val plugin: BribeNia) {

    private val TITLE = "§6⚔ BribeNia §8— Trim Compendium"

    // Slots for border/decoration
    private val BORDER_SLOTS = buildSet {
        // Slot 4 is part of this row but is replaced by the info book, because placeInfoBook runs
        // after fillBorders.
        addAll(0..8)          // top row
        addAll(45..53)        // bottom row
        addAll(listOf(9, 17, 18, 26, 27, 35, 36, 44)) // side columns
    }

    // Slots filled with black glass panes (additional to border)
    private val BLACK_SLOTS = setOf(31, 32, 33, 34, 37, 43)

    // Slots to place the 17 trim items (3 rows)
    private val TRIM_SLOTS = listOf(
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25,
        28, 29, 30
    )

    /**
     * Holds the Inventory objects themselves; open adds each one it builds before showing it.
     */
    private val openInventories = mutableSetOf<Inventory>()

    fun open(player: Player) {
        // 54 slots are six rows of nine, so slot = row * 9 + column; slot 40 is row 4, column 4,
        // the centre of the fifth row.
        val inv = Bukkit.createInventory(null, 54, TITLE)
        fillBorders(inv)
        fillBlack(inv)
        placeInfoBook(inv)
        placeTrimItems(inv, player)
        placeTierLegend(inv)
        placePlayerSummary(inv, player)
        openInventories.add(inv)
        player.openInventory(inv)
    }

    // ── Decoration ────────────────────────────────────────────────────────────

    private fun fillBorders(inv: Inventory) {
        // One pane stack is passed to every border slot; its name is a single space so it shows no
        // visible item name.
        val pane = namedItem(Material.GRAY_STAINED_GLASS_PANE, " ")
        BORDER_SLOTS.forEach { inv.setItem(it, pane) }
    }

    private fun fillBlack(inv: Inventory) {
        val pane = namedItem(Material.BLACK_STAINED_GLASS_PANE, " ")
        BLACK_SLOTS.forEach { inv.setItem(it, pane) }
    }

    private fun placeInfoBook(inv: Inventory) {
        val book = ItemStack(Material.BOOK)
        // Without meta the method returns early and slot 4 keeps the gray border pane.
        val meta = book.itemMeta ?: return
        meta.setDisplayName("§6§lBribeNia §r§7— How it works")
        meta.lore = listOf(
            "§8────────────────────",
            "§fArmor trims grant real abilities.",
            "",
            "§fPattern §8→ §7type of effect",
            "§fMaterial §8→ §7effect strength",
            "",
            "§e4-piece set bonus§7:",
            "§7Equip the same pattern on all",
            "§7four armor slots to amplify",
            "§7the effect significantly!",
            "§8────────────────────",
            "§8Hover over trim items for details"
        )
        book.itemMeta = meta
        inv.setItem(4, book)
    }

    // ── Trim Items ────────────────────────────────────────────────────────────

    private fun placeTrimItems(inv: Inventory, player: Player) {
        // UNKNOWN is left out and the rest fill TRIM_SLOTS in declaration order; with more than 17
        // patterns, index 17 onward finds no slot and is skipped.
        val patterns = TrimPatternType.entries.filter { it != TrimPatternType.UNKNOWN }
        val playerTrims = plugin.trimManager.getPlayerTrims(player)
        // associateBy keeps the last trim for a pattern if the list holds that pattern twice.
        val activeMap   = playerTrims.associateBy { it.pattern }

        patterns.forEachIndexed { index, pattern ->
            if (index >= TRIM_SLOTS.size) return@forEachIndexed
            val slot        = TRIM_SLOTS[index]
            val activeTrim  = activeMap[pattern]
            inv.setItem(slot, buildTrimItem(pattern, activeTrim))
        }
    }

    private fun buildTrimItem(pattern: TrimPatternType, activeTrim: ActiveTrim?): ItemStack {
        val isActive   = activeTrim != null
        val isSetBonus = activeTrim?.isSetBonus ?: false
        val tier       = activeTrim?.tier

        // Unequipped patterns use the same gray pane as the border, so only worn patterns show
        // their icon.
        val mat  = if (isActive) pattern.icon else Material.GRAY_STAINED_GLASS_PANE
        val item = ItemStack(mat)
        val meta = item.itemMeta ?: return item

        // Set bonus wins over plain active: green star and bold, then yellow dot, else gray
        // circle.
        val namePrefix = when {
            isSetBonus -> "§a✦ §l"
            isActive   -> "§e● "
            else       -> "§8○ "
        }
        meta.setDisplayName("$namePrefix${pattern.displayName}")

        val lore = mutableListOf<String>()
        lore.add("§8────────────────────")

        if (isActive && tier != null) {
            lore.add("§7Material tier: ${tier.displayName}")
            lore.add("")
        }

        lore.add("§fEffect:")
        // With the set bonus active the main effect line shows setDesc instead of baseDesc.
        lore.add("  ${if (isSetBonus) pattern.setDesc else pattern.baseDesc}")

        // Active without bonus gets an indented bonus preview; inactive gets a one-line preview;
        // set-bonus items get none, since setDesc is already the effect.
        if (isActive && !isSetBonus) {
            lore.add("")
            lore.add("§8Set bonus (4 pieces):")
            lore.add("  §8${pattern.setDesc}")
        } else if (!isActive) {
            lore.add("")
            lore.add("§8Set bonus: ${pattern.setDesc}")
        }

        lore.add("§8────────────────────")
        if (!isActive) lore.add("§8Not equipped")

        meta.lore = lore
        item.itemMeta = meta
        return item
    }

    // ── Material Tier Legend ──────────────────────────────────────────────────

    private fun placeTierLegend(inv: Inventory) {
        // Slots 38, 39, 41, 42 (left and right of slot 40 centre)
        val tierSlots = mapOf(
            38 to MaterialTier.WEAK,
            39 to MaterialTier.MEDIUM,
            41 to MaterialTier.STRONG,
            42 to MaterialTier.MAX
        )

        // mapOf keeps insertion order, so tiers are placed WEAK to MAX; slot 40 is left for the
        // player head.
        tierSlots.forEach { (slot, tier) ->
            val item = ItemStack(tier.sampleMaterial)
            // return@forEach only skips this tier; the other legend items are still placed.
            val meta = item.itemMeta ?: return@forEach
            meta.setDisplayName("${tier.displayName} §7Tier")
            val scale     = plugin.configManager.tierDurationScale(tier)
            // Capitalises the first letter of each configured name, so "iron", "gold" becomes
            // "Iron, Gold".
            val mats      = plugin.configManager.tierMaterials(tier).joinToString(", ") { it.replaceFirstChar { c -> c.uppercase() } }
            meta.lore = listOf(
                "§8────────────────────",
                "§7Materials: §f$mats",
                "§7Duration scale: §f×$scale"
            )
            item.itemMeta = meta
            inv.setItem(slot, item)
        }
    }

    // ── Player Summary ────────────────────────────────────────────────────────

    private fun placePlayerSummary(inv: Inventory, player: Player) {
        val skull = ItemStack(Material.PLAYER_HEAD)
        // If the meta is not a SkullMeta, nothing is placed and slot 40 stays empty, as it is
        // neither border nor black.
        val meta  = skull.itemMeta as? SkullMeta ?: return
        meta.owningPlayer = player
        meta.setDisplayName("§e§l${player.name}§r§7's Active Trims")

        val trims = plugin.trimManager.getPlayerTrims(player)
        val lore  = mutableListOf<String>()
        lore.add("§8────────────────────")

        if (trims.isEmpty()) {
            lore.add("§7No trimmed armor equipped.")
        } else {
            // One line per ActiveTrim in list order, with a green [SET] tag for set bonuses.
            trims.forEach { t ->
                val tag = if (t.isSetBonus) " §a[SET]" else ""
                lore.add("§f${t.pattern.displayName} §8│ ${t.tier.displayName}$tag")
            }
        }

        lore.add("§8────────────────────")
        meta.lore = lore
        skull.itemMeta = meta
        inv.setItem(40, skull)
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun namedItem(material: Material, name: String): ItemStack {
        val item = ItemStack(material)
        // Without meta the plain stack is returned unnamed.
        val meta = item.itemMeta ?: return item
        meta.setDisplayName(name)
        item.itemMeta = meta
        return item
    }

    /** Inventories opened through this GUI. */
    fun getOpenInventories(): MutableSet<Inventory> = openInventories
}
