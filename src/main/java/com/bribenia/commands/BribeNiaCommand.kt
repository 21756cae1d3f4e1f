/*
 * Parses the /bribenia subcommands gui or info, check, reload and help, and offers tab completion
 * for them. check reads the target's equipped trims from the plugin's TrimManager and prints one
 * entry per trim. reload hands off to BribeNia.fullReload after a permission check.
 */
package com.bribenia.commands

import com.bribenia.BribeNia

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

/**
 * Handles /bribenia. Every path returns true, so Bukkit never prints the plugin.yml usage text.
 */
class BribeNiaCommand(private val plugin: BribeNia) : CommandExecutor, TabCompleter {

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        // The case-insensitive match means "HELP" or "Help" also shows the help text.
        if (args.isEmpty() || args[0].equals("help", true)) {
            sendHelp(sender)
            return true
        }
        // Lowercasing lets "GUI" or "Reload" match; "info" is just another name for gui.
        when (args[0].lowercase()) {
            "gui", "info" -> {
                // After this guard, sender is smart-cast to Player for open().
                if (sender !is Player) { sender.sendMessage("§cOnly players can open the GUI."); return true }
                plugin.trimGUI.open(sender)
            }
            "check" -> {
                // A named target needs bribenia.check.others. Without a name, players check
                // themselves and the console is refused.
                val target = when {
                    args.size >= 2 -> {
                        if (!sender.hasPermission("bribenia.check.others")) {
                            sender.sendMessage("§cYou don't have permission to check other players."); return true
                        }
                        // getPlayer returns null for offline names; the return inside run is a
                        // non-local return that exits onCommand.
                        plugin.server.getPlayer(args[1]) ?: run {
                            sender.sendMessage("§cPlayer §f${args[1]} §cnot found or offline."); return true
                        }
                    }
                    // Without a name, a Player sender checks itself.
                    sender is Player -> sender
                    else -> { sender.sendMessage("§cConsole must specify a player name: /af check <player>"); return true }
                }
                printTrimInfo(sender, target)
            }
            "reload" -> {
                if (!sender.hasPermission("bribenia.reload")) {
                    sender.sendMessage("§cYou don't have permission to reload BribeNia."); return true
                }
                plugin.fullReload()   // stops task, reloads config, restarts task
                sender.sendMessage("§aBribeNia configuration reloaded (passive task restarted, tier mappings refreshed).")
            }
            else -> sendHelp(sender)
        }
        // Unknown subcommands also fall through to the help text before this return.
        return true
    }

    private fun printTrimInfo(sender: CommandSender, target: Player) {
        // An empty list means no trimmed pieces are worn, which prints the single grey line below.
        val trims = plugin.trimManager.getPlayerTrims(target)
        sender.sendMessage("§6§l— ${target.name}'s Trims —")
        if (trims.isEmpty()) {
            sender.sendMessage("§7  No trimmed armor pieces equipped.")
        } else {
            trims.forEach { t ->
                val setTag = if (t.isSetBonus) " §a[SET BONUS]" else ""
                sender.sendMessage("§f  ${t.pattern.displayName} §8│ §f${t.tier.displayName}$setTag")
                // Set-bonus trims show the pattern's setDesc; other trims show its baseDesc.
                sender.sendMessage("§8    └ ${if (t.isSetBonus) t.pattern.setDesc else t.pattern.baseDesc}")
            }
        }
    }

    private fun sendHelp(sender: CommandSender) {
        sender.sendMessage("§6§l— BribeNia Commands —")
        sender.sendMessage("§e/af gui §8— §7Open the trim compendium")
        sender.sendMessage("§e/af check §8[player] §7— §7Show equipped trim info")
        sender.sendMessage("§e/af reload §8— §7Reload configuration §8(op)")
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String> =
        when {
            // Matching is case-insensitive prefix filtering: "re" leaves only "reload", and an
            // empty first argument lists all four.
            args.size == 1 -> listOf("gui", "check", "reload", "help").filter { it.startsWith(args[0], true) }
            // Online player names are suggested only for the second argument of check.
            args.size == 2 && args[0].equals("check", true) ->
                plugin.server.onlinePlayers.map { it.name }.filter { it.startsWith(args[1], true) }
            else -> emptyList()
        }
}
