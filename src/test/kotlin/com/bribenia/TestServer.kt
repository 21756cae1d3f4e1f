package com.bribenia

import org.bukkit.Server
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertTrue
import standin.run
import java.io.File
import java.nio.file.Files

/** The stand-in server on a fresh run folder, the plugin loaded; [configEdits] change the shipped config.yml first. */
fun startServer(vararg configEdits: Pair<String, String>, out: (String) -> Unit = {}): Server {
    val runFolder = Files.createTempDirectory("bribenia").toFile()
    if (configEdits.isNotEmpty()) editConfig(File(runFolder, "plugins/BribeNia/config.yml"), *configEdits)
    return Server(runFolder, out).apply { load() }
}

/** Replaces texts of the config.yml at [file] (the shipped one when there is none yet). */
fun editConfig(file: File, vararg edits: Pair<String, String>) {
    var text = if (file.exists()) file.readText() else Server::class.java.classLoader.getResource("config.yml")!!.readText()
    for ((old, new) in edits) {
        assertTrue(old in text, old)
        text = text.replace(old, new)
    }
    file.parentFile.mkdirs()
    file.writeText(text)
}

private val SLOTS = listOf("helmet", "chestplate", "leggings", "boots")

/** Joins [name] and has them wear one piece per trim, helmet first. */
fun Server.wearing(name: String, vararg trims: String): Player {
    val player = join(name, false)
    trims.forEachIndexed { i, trim -> run("wear $name ${SLOTS[i]} $trim") }
    return player
}

fun Player.effects() = activePotionEffects.associate { it.type to it.amplifier }
