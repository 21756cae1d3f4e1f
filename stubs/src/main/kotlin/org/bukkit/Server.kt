// Stand-in for the Paper server: the host that loads a plugin from plugin.yml, runs its commands,
// events and scheduled tasks on a tick clock, and keeps the worlds and online players.
package org.bukkit

import org.bukkit.command.CommandSender
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.PluginDescriptionFile
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler
import org.yaml.snakeyaml.Yaml
import java.io.File

/** [out] takes every line the server prints: logs, and what players and the console receive. */
class Server(private val runFolder: File, val out: (String) -> Unit) {
    val pluginManager = PluginManager()
    val scheduler = BukkitScheduler()
    val worlds = listOf(World(World.Environment.NORMAL, this), World(World.Environment.NETHER, this))
    val console = ConsoleCommandSender(out)
    /** Commands by lowercased name and alias. */
    val commands = mutableMapOf<String, PluginCommand>()
    private val permissionDefaults = mutableMapOf<String, String>()
    private val players = linkedMapOf<String, Player>()
    lateinit var plugin: JavaPlugin
        private set

    val onlinePlayers: Collection<Player> get() = players.values.toList()

    fun getPlayer(name: String) = players[name.lowercase()]

    /** Loads the plugin that plugin.yml names, with its commands and permissions, and enables it. */
    fun load() {
        val yml = javaClass.classLoader.getResourceAsStream("plugin.yml")!!.use { Yaml().load<Map<String, Any?>>(it) }
        val name = yml["name"].toString()
        (yml["permissions"] as? Map<*, *>)?.forEach { (permission, info) ->
            permissionDefaults[permission.toString()] = ((info as? Map<*, *>)?.get("default") ?: "op").toString()
        }
        (yml["commands"] as? Map<*, *>)?.forEach { (command, info) ->
            val aliases = (info as? Map<*, *>)?.get("aliases")
            val pluginCommand = PluginCommand(command.toString())
            (listOf(command) + (aliases as? List<*> ?: listOfNotNull(aliases))).forEach { commands[it.toString().lowercase()] = pluginCommand }
        }
        plugin = Class.forName(yml["main"].toString()).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.init(this, PluginDescriptionFile(name, yml["version"].toString()), File(runFolder, "plugins/$name"))
        plugin.onEnable()
    }

    fun stop() = plugin.onDisable()

    /** A permission's plugin.yml default decides; one that plugin.yml doesn't declare is for ops. */
    fun hasPermission(player: Player, permission: String) = when (permissionDefaults[permission] ?: "op") {
        "true" -> true
        "false" -> false
        "not op" -> !player.isOp
        else -> player.isOp
    }

    /** Runs a command line (its first word a command name or alias) as [sender]. */
    fun dispatch(sender: CommandSender, line: String) {
        val words = line.trim().split(Regex("\\s+"))
        val command = commands[words[0].lowercase()] ?: return sender.sendMessage("Unknown command: ${words[0]}")
        command.execute(sender, words[0], words.drop(1).toTypedArray())
    }

    /** Completions for the last word of a partial command line. */
    fun tabComplete(sender: CommandSender, line: String): List<String> {
        val words = line.trimStart().split(" ")
        val command = commands[words[0].lowercase()] ?: return emptyList()
        return command.tabCompleter?.onTabComplete(sender, command, words[0], words.drop(1).toTypedArray()) ?: emptyList()
    }

    fun join(name: String, op: Boolean): Player {
        val player = Player(name, this, op)
        players[name.lowercase()] = player
        pluginManager.callEvent(PlayerJoinEvent(player))
        return player
    }

    fun quit(player: Player) {
        pluginManager.callEvent(PlayerQuitEvent(player))
        player.isOnline = false
        players.remove(player.name.lowercase())
    }

    /** One tick: due tasks run, then the players' effects and fire count down. */
    fun tick() {
        scheduler.tick()
        players.values.forEach { it.tick() }
    }
}
