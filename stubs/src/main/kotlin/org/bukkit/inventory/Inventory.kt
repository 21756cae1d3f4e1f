// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.inventory.meta.ArmorMeta
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.inventory.meta.SkullMeta

interface InventoryHolder

open class Inventory(val size: Int, val title: String) {
    private val items = arrayOfNulls<ItemStack>(size)

    fun setItem(slot: Int, item: ItemStack?) {
        items[slot] = item
    }

    fun getItem(slot: Int) = items[slot]
}

class PlayerInventory : Inventory(41, "Inventory") {
    var helmet: ItemStack? = null
    var chestplate: ItemStack? = null
    var leggings: ItemStack? = null
    var boots: ItemStack? = null
}

/** The meta follows the material: armor pieces carry ArmorMeta, a player head SkullMeta. */
class ItemStack(val type: Material) {
    var itemMeta: ItemMeta? = when {
        type.name.substringAfterLast('_') in setOf("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS") -> ArmorMeta()
        type == Material.PLAYER_HEAD -> SkullMeta()
        else -> ItemMeta()
    }
}
