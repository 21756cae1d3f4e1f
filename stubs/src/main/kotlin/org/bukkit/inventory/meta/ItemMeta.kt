// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.inventory.meta

import org.bukkit.entity.Player
import org.bukkit.inventory.meta.trim.ArmorTrim

open class ItemMeta {
    private var displayName: String? = null
    var lore: List<String>? = null

    fun setDisplayName(name: String?) {
        displayName = name
    }

    fun getDisplayName() = displayName
}

class ArmorMeta : ItemMeta() {
    var trim: ArmorTrim? = null
}

class SkullMeta : ItemMeta() {
    var owningPlayer: Player? = null
}
