// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit

import org.bukkit.entity.Entity
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.util.Vector
import kotlin.math.abs
import kotlin.math.floor

object Bukkit {
    /**
     * The holder is ignored here, unlike Paper, whose inventory keeps it for getHolder.
     */
    fun createInventory(holder: InventoryHolder?, size: Int, title: String): Inventory = Inventory(size, title)
}

enum class Material {
    IRON_INGOT, COPPER_INGOT, GOLD_INGOT, DIAMOND,
    SHIELD, RABBIT_FOOT, HEART_OF_THE_SEA, FEATHER, COMPASS, BLAZE_POWDER, SLIME_BALL, PRISMARINE_SHARD,
    NETHER_STAR, ENDER_EYE, LIGHTNING_ROD, INK_SAC, PHANTOM_MEMBRANE, BONE, WIND_CHARGE, BREEZE_ROD, BARRIER,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, BOOK, PLAYER_HEAD,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS
}

class Location(val x: Double, val y: Double, val z: Double) {
    val blockX get() = floor(x).toInt()
    val blockY get() = floor(y).toInt()
    val blockZ get() = floor(z).toInt()

    fun toVector() = Vector(x, y, z)
}

class World(val environment: Environment, private val server: Server) {
    enum class Environment { NORMAL, NETHER }

    /** Online players of this world inside the box around [location] that pass [filter]. */
    fun getNearbyEntities(location: Location, x: Double, y: Double, z: Double, filter: (Entity) -> Boolean): Collection<Entity> =
        server.onlinePlayers.filter {
            // Only online players are checked here, while Paper checks every entity.
            it.world == this && abs(it.location.x - location.x) <= x && abs(it.location.y - location.y) <= y &&
                abs(it.location.z - location.z) <= z && filter(it)
        }
}
