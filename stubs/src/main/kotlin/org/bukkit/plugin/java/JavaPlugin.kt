// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.plugin.PluginDescriptionFile
import java.io.File
import java.nio.file.Files
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** A plugin's main class; the server creates it from plugin.yml and then calls [init]. */
open class JavaPlugin {
    lateinit var server: Server
        private set
    lateinit var description: PluginDescriptionFile
        private set
    lateinit var dataFolder: File
        private set
    private var loadedConfig: FileConfiguration? = null
    private val configFile get() = File(dataFolder, "config.yml")

    /** Writes "[<name>] message" to the server's output. */
    val logger: Logger = Logger.getAnonymousLogger().apply {
        useParentHandlers = false
        addHandler(object : Handler() {
            override fun publish(record: LogRecord) = server.out("[${description.name}] ${record.message}")
            override fun flush() {}
            override fun close() {}
        })
    }

    /** config.yml of the data folder, read once until [reloadConfig]. */
    val config: FileConfiguration
        get() = loadedConfig ?: FileConfiguration(configFile).also { loadedConfig = it }

    fun init(server: Server, description: PluginDescriptionFile, dataFolder: File) {
        this.server = server
        this.description = description
        this.dataFolder = dataFolder
    }

    open fun onEnable() {}

    open fun onDisable() {}

    /** Copies the jar's config.yml into the data folder, unless one is there. */
    fun saveDefaultConfig() {
        if (configFile.exists()) return
        dataFolder.mkdirs()
        javaClass.classLoader.getResourceAsStream("config.yml")?.use { Files.copy(it, configFile.toPath()) }
    }

    fun reloadConfig() {
        loadedConfig = FileConfiguration(configFile)
    }

    fun getCommand(name: String) = server.commands[name.lowercase()]
}
