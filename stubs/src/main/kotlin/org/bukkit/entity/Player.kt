// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.entity

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import org.bukkit.Location
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.PlayerInventory
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.util.Vector
import java.util.UUID

interface Entity {
    val location: Location
    val world: World
}

/** An online player of the stand-in server; it records the chat and action-bar text it receives. */
class Player(override val name: String, private val server: Server, var isOp: Boolean) : Entity, CommandSender {
    val uniqueId: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())
    val inventory = PlayerInventory()
    /** The inventory the player looks at: their own until another is opened. */
    var topInventory: Inventory = inventory
    override var location = Location(0.0, 64.0, 0.0)
    override var world: World = server.worlds.first()
    var health = 20.0
    val maxHealth = 20.0
    var isInWater = false
    var isSneaking = false
    var isOnline = true
    var fireTicks = 0
    var velocity = Vector(0.0, 0.0, 0.0)
    var killer: Player? = null
    val received = mutableListOf<String>()
    val actionBar = mutableListOf<String>()
    private val effects = linkedMapOf<PotionEffectType, PotionEffect>()

    val activePotionEffects: Collection<PotionEffect> get() = effects.values

    override fun sendMessage(message: String) {
        received += message
        server.out("[$name] $message")
    }

    fun sendActionBar(message: Component) {
        val text = (message as? TextComponent)?.content() ?: message.toString()
        actionBar += text
        server.out("[$name bar] $text")
    }

    override fun hasPermission(permission: String) = server.hasPermission(this, permission)

    fun openInventory(inventory: Inventory) {
        topInventory = inventory
        server.out("[$name opens] ${inventory.title}")
        for (slot in 0 until inventory.size) {
            val item = inventory.getItem(slot) ?: continue
            val meta = item.itemMeta
            server.out("  $slot ${item.type} ${meta?.getDisplayName() ?: ""} ${meta?.lore?.joinToString(" | ") ?: ""}")
        }
    }

    fun hasPotionEffect(type: PotionEffectType) = type in effects
    fun getPotionEffect(type: PotionEffectType) = effects[type]
    fun removePotionEffect(type: PotionEffectType) { effects.remove(type) }

    /** The new effect takes the place of any effect of its type. */
    fun addPotionEffect(effect: PotionEffect): Boolean {
        effects[effect.type] = effect
        return true
    }

    fun damage(amount: Double, source: Entity?) {
        health = (health - amount).coerceAtLeast(0.0)
    }

    /** One server tick: effects and fire count down; an effect at 0 is gone. */
    fun tick() {
        effects.values.forEach { it.duration-- }
        effects.values.removeIf { it.duration <= 0 }
        if (fireTicks > 0) fireTicks--
    }
}
