// Stand-in for the Paper server's console: reads one line at a time from standard input and plays the
// host's part around the plugin (players joining, wearing trimmed armor, fighting, time passing).
package standin

import net.kyori.adventure.key.Key
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryDragEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.ArmorMeta
import org.bukkit.inventory.meta.trim.ArmorTrim
import org.bukkit.inventory.meta.trim.TrimMaterial
import org.bukkit.inventory.meta.trim.TrimPattern
import java.io.File

fun main() {
    val server = Server(File("run"), ::println)
    server.load()
    // Time passes only through the tick verb here, unlike a Paper server, which ticks on its own
    // about twenty times a second.
    while (true) {
        val line = readLine() ?: break
        if (line.trim() == "stop") break
        if (line.isNotBlank()) runCatching { server.run(line) }.onFailure { println("error: ${it.message}") }
    }
    server.stop()
}

/** Runs one console line: a verb below, or else a command run by the console. */
fun Server.run(line: String) {
    val words = line.trim().split(Regex("\\s+"))
    val player by lazy { online(words[1]) }
    val victim by lazy { online(words[2]) }
    val rest by lazy { line.trimStart().substringAfter(' ').trimStart().substringAfter(' ').trimStart() }
    // Unlike the Paper console, which runs every line as a command, this one first matches the
    // first word against these verbs, so a command named as, tab, join, quit, wear, set, hit,
    // kill, tick, effects, click, drag or close never reaches dispatch from here.
    when (words[0]) {
        "as" -> dispatch(player, rest)
        "tab" -> out(tabComplete(if (words[1] == "console") console else player, rest).toString())
        "join" -> join(words[1], words.getOrNull(2) == "op")
        "quit" -> quit(player)
        "wear" -> wear(player, words[2], words.getOrNull(3) ?: "none", words.getOrNull(4))
        "set" -> set(player, words[2], words.drop(3))
        "hit" -> {
            val event = EntityDamageByEntityEvent(player, victim, words[3].toDouble())
            pluginManager.callEvent(event)
            if (event.isCancelled) return out("hit cancelled")
            victim.damage(event.damage, player)
            out("${victim.name} takes ${event.damage} damage (health ${victim.health})")
        }
        "kill" -> {
            victim.killer = player
            victim.health = 0.0
            pluginManager.callEvent(PlayerDeathEvent(victim))
            out("${victim.name} was slain by ${player.name}")
        }
        "tick" -> repeat(words.getOrNull(1)?.toInt() ?: 1) { tick() }
        "effects" -> {
            player.activePotionEffects.forEach { out("  ${it.type} ${it.amplifier} ${it.duration} ticks") }
            out("  fire ${player.fireTicks}, health ${player.health}, velocity ${player.velocity}")
        }
        "click" -> out("click cancelled: " + InventoryClickEvent(player.topInventory).also { pluginManager.callEvent(it) }.isCancelled)
        "drag" -> out("drag cancelled: " + InventoryDragEvent(player.topInventory).also { pluginManager.callEvent(it) }.isCancelled)
        "close" -> {
            pluginManager.callEvent(InventoryCloseEvent(player.topInventory))
            player.topInventory = player.inventory
        }
        else -> dispatch(console, line)
    }
}

private fun Server.online(name: String) = getPlayer(name) ?: error("$name is not online")

/** Equips a diamond piece trimmed minecraft:<pattern> / minecraft:<material>, or empties the slot. */
private fun wear(player: Player, slot: String, pattern: String, material: String?) {
    val item = if (pattern == "none") null else ItemStack(Material.valueOf("DIAMOND_${slot.uppercase()}")).apply {
        (itemMeta as ArmorMeta).trim = ArmorTrim(TrimMaterial(Key.key(material ?: error("no material"))), TrimPattern(Key.key(pattern)))
    }
    when (slot) {
        "helmet" -> player.inventory.helmet = item
        "chestplate" -> player.inventory.chestplate = item
        "leggings" -> player.inventory.leggings = item
        "boots" -> player.inventory.boots = item
        else -> error("no armor slot $slot")
    }
}

private fun Server.set(player: Player, what: String, values: List<String>) {
    when (what) {
        "health" -> player.health = values[0].toDouble()
        "sneak" -> player.isSneaking = values[0] == "on"
        "water" -> player.isInWater = values[0] == "on"
        "world" -> player.world = worlds.first { it.environment == World.Environment.valueOf(values[0].uppercase()) }
        "pos" -> player.location = Location(values[0].toDouble(), values[1].toDouble(), values[2].toDouble())
        else -> error("cannot set $what")
    }
}
