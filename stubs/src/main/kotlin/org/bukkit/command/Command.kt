// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.command

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun hasPermission(permission: String): Boolean
}

/** The server console: it has every permission and prints what it receives. */
class ConsoleCommandSender(private val out: (String) -> Unit) : CommandSender {
    override val name = "CONSOLE"
    val received = mutableListOf<String>()

    override fun sendMessage(message: String) {
        received += message
        out("[console] $message")
    }

    override fun hasPermission(permission: String) = true
}

open class Command(val name: String)

class PluginCommand(name: String) : Command(name) {
    private var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null

    fun setExecutor(executor: CommandExecutor?) {
        this.executor = executor
    }

    fun execute(sender: CommandSender, label: String, args: Array<String>) =
        executor?.onCommand(sender, this, label, args) ?: false
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String>
}
