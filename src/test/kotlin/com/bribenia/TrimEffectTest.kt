/*
 * Checks how worn trims become ActiveTrim entries on the plugin's trimManager, and how the
 * repeating refresh turns them into potion effects. The refresh runs every 40 ticks in the shipped
 * config, so tests advance the clock in steps of 40 and compare the maps from effects().
 * Conditions such as water, world, health, position and the set bonus are set before a refresh.
 */
package com.bribenia

import com.bribenia.data.ActiveTrim
import com.bribenia.data.MaterialTier
import com.bribenia.data.TrimPatternType
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.potion.PotionEffectType.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.run

class TrimEffectTest {
    @Test
    fun `worn trims give pattern and tier, with config tiers, fallbacks and the set bonus`() {
        // Quartz leaves the list it shared with iron for the diamond and netherite list, which
        // leaves iron alone in its list.
        val server = startServer("[quartz, iron]" to "[iron]", "[diamond, netherite]" to "[diamond, netherite, quartz]")
        val trims = (server.plugin as BribeNia).trimManager
        val alice = server.wearing("Alice", "sentry quartz", "sentry obsidian", "ward gold", "sentry iron")
        // Quartz now reads MAX, obsidian MEDIUM and iron WEAK, in helmet-to-boots order. The ward
        // leggings add no entry, and with three sentry pieces there is no set bonus.
        assertEquals(listOf(
            ActiveTrim(TrimPatternType.SENTRY, MaterialTier.MAX, false),
            ActiveTrim(TrimPatternType.SENTRY, MaterialTier.MEDIUM, false),
            ActiveTrim(TrimPatternType.SENTRY, MaterialTier.WEAK, false)), trims.getPlayerTrims(alice))
        assertFalse(trims.hasSetBonus(alice, TrimPatternType.SENTRY))

        // Swapping the ward leggings makes four sentry pieces, which marks every entry as set
        // bonus.
        server.run("wear Alice leggings sentry gold")
        assertTrue(trims.getPlayerTrims(alice).all { it.isSetBonus })
        assertTrue(trims.hasSetBonus(alice, TrimPatternType.SENTRY))
        assertTrue(trims.hasTrim(alice, TrimPatternType.SENTRY))
        assertFalse(trims.hasTrim(alice, TrimPatternType.BOLT))
        // The highest tier comes from the quartz helmet. A pattern that is not worn gives null.
        assertEquals(MaterialTier.MAX, trims.highestTier(alice, TrimPatternType.SENTRY))
        assertNull(trims.highestTier(alice, TrimPatternType.BOLT))
    }

    @Test
    fun `passive effects come every refresh, each under its condition`() {
        val server = startServer()
        val alice = server.wearing("Alice", "sentry gold", "wild gold", "wayfinder gold", "spire gold")
        val bob = server.wearing("Bob", "dune gold", "shaper gold", "coast gold", "snout gold")
        val carol = server.wearing("Carol", "eye gold")
        val dave = server.wearing("Dave", "tide gold", "tide gold", "tide gold", "tide gold")
        server.run("set Dave pos 100 64 100")
        server.run("set Alice health 10")
        // This Slowness lasts 200 ticks, yet it is missing from Alice's map after the refresh.
        alice.addPotionEffect(PotionEffect(SLOWNESS, 200, 1))
        server.run("tick 40")
        // Resistance is not here yet: sentry needs a second refresh of standing still, as a later
        // test shows.
        assertEquals(mapOf(SPEED to 0, HASTE to 0, SLOW_FALLING to 0, GLOWING to 0), alice.effects())
        assertEquals(mapOf(FIRE_RESISTANCE to 0, JUMP_BOOST to 0, GLOWING to 0), bob.effects())
        assertEquals(emptyMap<PotionEffectType, Int>(), carol.effects())
        assertEquals(mapOf(WATER_BREATHING to 0, DOLPHINS_GRACE to 0), dave.effects())

        // At the next refresh, water and the nether add Speed and Strength for Bob, and water adds
        // Haste for Dave.
        server.run("set Bob water on")
        server.run("set Bob world nether")
        server.run("set Dave water on")
        server.run("tick 40")
        // The second refresh without moving gives Alice Resistance.
        assertEquals(0, alice.effects()[RESISTANCE])
        assertEquals(mapOf(FIRE_RESISTANCE to 0, JUMP_BOOST to 0, GLOWING to 0, SPEED to 0, STRENGTH to 0), bob.effects())
        assertEquals(0, dave.effects()[HASTE])
    }

    @Test
    fun `set amplifiers need the set bonus setting, and a disabled pattern gives nothing`() {
        for ((enabled, amplifier) in listOf("true" to 1, "false" to 0)) {
            // Each run disables spire and flips set-bonus-enabled. With the set bonus on, the
            // shaper set's Jump Boost is amplifier 1; with it off, 0.
            val server = startServer("set-bonus-enabled: true" to "set-bonus-enabled: $enabled", "  spire:\n    enabled: true" to "  spire:\n    enabled: false")
            val alice = server.wearing("Alice", "shaper iron", "shaper iron", "shaper iron", "shaper iron")
            // Spire diamond gives nothing while disabled, though spire gives Slow Falling in other
            // tests.
            val bob = server.wearing("Bob", "spire diamond")
            server.run("tick 40")
            assertEquals(mapOf(JUMP_BOOST to amplifier), alice.effects())
            assertEquals(emptyMap<PotionEffectType, Int>(), bob.effects())
        }
    }

    @Test
    fun `sentry needs standing still, and moving resets the count`() {
        val server = startServer()
        val alice = server.wearing("Alice", "sentry iron")
        // One refresh of standing still is not enough, and the second gives Resistance.
        server.run("tick 40")
        assertFalse(alice.hasPotionEffect(RESISTANCE))
        server.run("tick 40")
        assertTrue(alice.hasPotionEffect(RESISTANCE))
        alice.removePotionEffect(RESISTANCE)
        // Moving to x 5 resets the count, so one refresh later there is still nothing.
        server.run("set Alice pos 5 64 0")
        server.run("tick 40")
        assertFalse(alice.hasPotionEffect(RESISTANCE))
    }

    @Test
    fun `a refresh keeps a stronger or lasting effect and renews one running out`() {
        val server = startServer()
        val alice = server.wearing("Alice", "wayfinder iron", "shaper iron", "spire iron")
        alice.addPotionEffect(PotionEffect(HASTE, 200, 3))
        alice.addPotionEffect(PotionEffect(SLOW_FALLING, 150, 0))
        alice.addPotionEffect(PotionEffect(JUMP_BOOST, 70, 0))
        // Haste at amplifier 3 beats the trim's and is kept. Slow Falling from 150 is left alone
        // and counts down to 110. Jump Boost from 70 is nearly out by the refresh, so it is
        // renewed, and the countdown after the task in that tick leaves 119.
        server.run("tick 40")
        assertEquals(3, alice.getPotionEffect(HASTE)!!.amplifier)
        assertEquals(110, alice.getPotionEffect(SLOW_FALLING)!!.duration)
        assertEquals(119, alice.getPotionEffect(JUMP_BOOST)!!.duration)
    }

    @Test
    fun `join applies effects a tick later, quit drops stillness and cooldowns`() {
        val server = startServer()
        val alice = server.wearing("Alice", "sentry iron", "bolt iron", "spire iron")
        server.join("Bob", false)
        // Effects come a tick after join, once wearing has put the armor on. Slow Falling reads 99
        // after that tick's countdown.
        server.run("tick 1")
        assertEquals(99, alice.getPotionEffect(SLOW_FALLING)!!.duration)
        server.run("tick 80")
        assertTrue(alice.hasPotionEffect(RESISTANCE))
        // This hit starts Alice's bolt cooldown and slows Bob.
        server.run("hit Alice Bob 1")

        server.run("quit Alice")
        val again = server.wearing("Alice", "sentry iron", "bolt iron")
        server.run("tick 1")
        // Alice stood still before quitting, yet the rejoined player gets no Resistance, so
        // quitting dropped her stillness count.
        assertFalse(again.hasPotionEffect(RESISTANCE))
        server.getPlayer("Bob")!!.removePotionEffect(SLOWNESS)
        // This hit comes well inside the shipped 4000 ms cooldown-ms, yet it slows Bob again, so
        // quitting also dropped the cooldown.
        server.run("hit Alice Bob 1")
        assertTrue(server.getPlayer("Bob")!!.hasPotionEffect(SLOWNESS))
    }
}
