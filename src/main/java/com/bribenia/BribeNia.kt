/*
 * Entry point for the plugin. On enable it builds the managers in dependency order, loads the tier
 * mappings, registers the three listeners and the command, and then starts the passive task. On
 * disable it stops that task and clears the GUI's open-inventory tracking. fullReload wraps the
 * config and tier refresh between a stop and a restart of the same task.
 */
package com.bribenia

import com.bribenia.commands.BribeNiaCommand
import com.bribenia.data.MaterialTier
import com.bribenia.gui.GUIListener
import com.bribenia.gui.TrimGUI
import com.bribenia.listeners.CombatListener
import com.bribenia.listeners.PassiveListener
import com.bribenia.managers.ConfigManager
import com.bribenia.managers.CooldownManager
import com.bribenia.managers.EffectManager
import com.bribenia.managers.TrimManager

import org.bukkit.plugin.java.JavaPlugin

class BribeNia : JavaPlugin() {

    lateinit var configManager: ConfigManager
        private set
    lateinit var trimManager: TrimManager
        private set
    lateinit var cooldownManager: CooldownManager
        private set
    lateinit var effectManager: EffectManager
        private set
    lateinit var trimGUI: TrimGUI
        private set

    override fun onEnable() {
        // Writes the bundled config.yml only when none exists, so ConfigManager has a file to read
        // on first start.
        saveDefaultConfig()
        configManager = ConfigManager(this)
        trimManager = TrimManager()
        cooldownManager = CooldownManager()
        // EffectManager receives the three managers above, so they must be assigned before this
        // line.
        effectManager = EffectManager(this, trimManager, cooldownManager, configManager)
        trimGUI = TrimGUI(this)

        // Apply material tier mappings from config
        MaterialTier.loadFromConfig(configManager)

        // Listeners
        val pm = server.pluginManager
        // Listeners are registered only after every lateinit manager has been assigned.
        pm.registerEvents(CombatListener(this), this)
        pm.registerEvents(PassiveListener(this), this)
        pm.registerEvents(GUIListener(this), this)

        // Commands
        getCommand("bribenia")?.apply {
            // One instance serves as both executor and tab completer; the block is skipped if
            // plugin.yml declares no such command.
            val cmd = BribeNiaCommand(this@BribeNia)
            setExecutor(cmd)
            tabCompleter = cmd
        }

        // Start passive task
        effectManager.startPassiveTask()

        logger.info("BribeNia v${description.version} enabled.")
    }

    override fun onDisable() {
        effectManager.stopPassiveTask()
        trimGUI.getOpenInventories().clear()
        logger.info("BribeNia disabled.")
    }

    /** Reload config and fully reset the passive task (used by /af reload). */
    fun fullReload() {
        // The task is stopped first and restarted last, so it only restarts after both the config
        // and the tier ids are refreshed.
        effectManager.stopPassiveTask()
        configManager.reload()
        MaterialTier.loadFromConfig(configManager)
        effectManager.startPassiveTask()
    }
}
