/*
 * Drives the af command on a fresh test server and checks what players, the console and opened
 * inventories end up holding. Command lines go through run. Chat is read from each sender's
 * received list, and event outcomes such as cancelled clicks are read from the server's printed
 * lines. Later asserts read the last or newest messages, so the order of steps inside a test
 * matters.
 */
package com.bribenia

import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.run
import java.io.File

class CommandTest {
    /**
     * Collects every line the server prints, so tests can read outcomes like cancelled clicks from
     * its tail.
     */
    private val log = mutableListOf<String>()
    private val server = startServer(out = { log += it })
    /**
     * The false argument makes Alice a non-op, and the permission refusals below depend on that.
     */
    private val alice = server.join("Alice", false)

    @Test
    fun `gui opens the compendium for players only`() {
        // Four bolt diamond pieces make a full set, which the Maximum tier and the [SET] marker
        // asserted below depend on.
        val gus = server.wearing("Gus", "bolt diamond", "bolt diamond", "bolt diamond", "bolt diamond")
        server.run("as Gus af gui")
        val inv = gus.topInventory
        assertEquals(54, inv.size)
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, inv.getItem(0)!!.type)
        assertEquals(Material.BOOK, inv.getItem(4)!!.type)
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, inv.getItem(10)!!.type) // sentry, not worn
        val bolt = inv.getItem(23)!!
        assertEquals(Material.LIGHTNING_ROD, bolt.type)
        assertEquals("§a✦ §l§eBolt", bolt.itemMeta!!.getDisplayName())
        assertTrue("§7Material tier: §bMaximum" in bolt.itemMeta!!.lore!!)
        assertEquals("§7Materials: §fDiamond, Netherite", inv.getItem(42)!!.itemMeta!!.lore!![1])
        assertTrue("§f§eBolt §8│ §bMaximum §a[SET]" in inv.getItem(40)!!.itemMeta!!.lore!!)

        // The console gets a refusal instead of an inventory, and it is the only line the console
        // receives in this test.
        server.run("af info")
        assertEquals(listOf("§cOnly players can open the GUI."), server.console.received)
    }

    @Test
    fun `clicks and drags in the compendium are cancelled until it is closed`() {
        server.run("as Alice af gui")
        server.run("click Alice 4")
        server.run("drag Alice 12")
        // takeLast(2) reads the two newest log lines, which the click and the drag just produced.
        assertEquals(listOf("click cancelled: true", "drag cancelled: true"), log.takeLast(2))
        server.run("close Alice")
        // The same slot is no longer cancelled after closing, so cancelling applies only while the
        // compendium view is open.
        server.run("click Alice 4")
        assertEquals("click cancelled: false", log.last())
    }

    @Test
    fun `check shows own trims, others' with the permission, and refuses the rest`() {
        server.join("Bob", true)
        server.run("wear Alice boots rib iron")
        server.run("as Alice af check")
        assertEquals(listOf("§6§l— Alice's Trims —", "§f  §cRib §8│ §f§7Weak", "§8    └ §7Reflect §f15%§7 of incoming damage"), alice.received)

        // A lowercase alice still finds the player. Index 1 skips the header line Bob receives
        // first.
        server.run("as Bob af check alice")
        assertEquals("§f  §cRib §8│ §f§7Weak", server.getPlayer("Bob")!!.received[1])
        server.run("as Alice af check Bob")
        // Zed does not exist, yet Alice gets the permission refusal, so permission is checked
        // before the name is looked up.
        server.run("as Alice af check Zed")
        assertEquals("§cYou don't have permission to check other players.", alice.received.last())
        server.run("af check Zed")
        server.run("af check")
        assertEquals(listOf("§cPlayer §fZed §cnot found or offline.", "§cConsole must specify a player name: /af check <player>"), server.console.received)
    }

    @Test
    fun `reload needs its permission and applies the changed config`() {
        server.run("wear Alice helmet bolt gold")
        server.run("as Alice af reload")
        assertEquals("§cYou don't have permission to reload BribeNia.", alice.received.last())

        // Gold leaves its list for the one holding diamond and netherite, and the refresh period
        // drops from 40 to 10.
        editConfig(File(server.plugin.dataFolder, "config.yml"),
            "[gold, amethyst, redstone]" to "[amethyst, redstone]", "[diamond, netherite]" to "[gold, diamond, netherite]",
            "passive-refresh-ticks: 40" to "passive-refresh-ticks: 10")
        server.run("af reload")
        // single fails if the old 40-tick task is still pending next to the new one, so reload has
        // to replace that task.
        assertEquals(10L, server.scheduler.pendingTasks.single { it.period > 0 }.period)
        server.run("as Alice af check")
        assertEquals("§f  §eBolt §8│ §f§bMaximum", alice.received.last { it.contains("Bolt") })
        server.run("as Alice af gui")
        assertEquals("§7Materials: §fGold, Diamond, Netherite", alice.topInventory.getItem(42)!!.itemMeta!!.lore!![1])
    }

    @Test
    fun `tab completes subcommands by prefix and player names after check`() {
        server.join("Bob", false)
        // Prefix matching ignores case, so RE finds reload.
        assertEquals(listOf("reload"), server.tabComplete(alice, "af RE"))
        assertEquals(listOf("gui", "check", "reload", "help"), server.tabComplete(alice, "af "))
        // After check, the last word is matched against online player names, and b gives Bob.
        assertEquals(listOf("Bob"), server.tabComplete(alice, "af check b"))
        assertEquals(emptyList<String>(), server.tabComplete(alice, "af gui b"))
    }
}
