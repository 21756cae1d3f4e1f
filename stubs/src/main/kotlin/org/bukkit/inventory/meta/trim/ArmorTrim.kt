// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.inventory.meta.trim

import net.kyori.adventure.key.Key
import net.kyori.adventure.key.Keyed

class ArmorTrim(val material: TrimMaterial, val pattern: TrimPattern)

class TrimPattern(private val key: Key) : Keyed {
    override fun key() = key
}

class TrimMaterial(private val key: Key) : Keyed {
    override fun key() = key
}
