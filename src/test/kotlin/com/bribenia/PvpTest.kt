/*
 * Checks combat effects on a test server. A hit fires the attacker's trims on the victim and the
 * victim's trims back on the attacker, and a kill rewards the killer. Results are read from
 * health, velocity, fire ticks, potion effects and the action-bar texts each player recorded.
 * Behaviour is changed by editing config.yml before the server starts.
 */
package com.bribenia

import org.bukkit.potion.PotionEffectType.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.run

class PvpTest {
    @Test
    fun `a hit runs the attacker's and the victim's trims`() {
        val log = mutableListOf<String>()
        val server = startServer(out = { log += it })
        val alice = server.wearing("Alice", "bolt iron", "silence gold", "vex diamond", "flow copper")
        val bob = server.wearing("Bob", "dune gold", "rib netherite")
        server.run("set Alice sneak on")
        server.run("hit Alice Bob 10")
        // Health 7.0 is 20 minus the 13.0 dealt, so the hit's damage was raised above the 10
        // given.
        assertEquals("Bob takes 13.0 damage (health 7.0)", log.last())
        assertEquals(mapOf(SLOWNESS to 1, MINING_FATIGUE to 1, NAUSEA to 0, LEVITATION to 0), bob.effects())
        assertEquals(listOf("§e⚡ Stunned your target!", "§8🗡 Silent strike!", "§5☠ Vexed your target!", "§9🌀 Lifted your target!"), alice.actionBar)
        assertEquals(listOf("§6🔥 Ignited attacker!", "§c🦴 Damage reflected!"), bob.actionBar)
        assertEquals(40, alice.fireTicks)
        // Alice keeps full health through the hit and loses 1.5 only after one tick, so the
        // reflected damage lands a tick later.
        assertEquals(20.0, alice.health)
        server.run("tick 1")
        assertEquals(18.5, alice.health)
    }

    @Test
    fun `a second hit inside the cooldown does nothing, one after it acts`() {
        // Both cooldowns drop to 300 ms so that the 350 ms sleep below outlasts them. That lets
        // the attacker's Slowness and the victim's ignite both come back.
        val server = startServer("cooldown-ms: 4000" to "cooldown-ms: 300", "retort-cooldown-ms: 5000" to "retort-cooldown-ms: 300")
        val alice = server.wearing("Alice", "bolt iron")
        val bob = server.wearing("Bob", "dune iron")
        server.run("hit Alice Bob 1")
        // Clearing the effects first shows that the second hit, inside the cooldown, adds none
        // back.
        bob.removePotionEffect(SLOWNESS)
        alice.fireTicks = 0
        server.run("hit Alice Bob 1")
        assertFalse(bob.hasPotionEffect(SLOWNESS))
        assertEquals(0, alice.fireTicks)
        Thread.sleep(350)
        server.run("hit Alice Bob 1")
        assertTrue(bob.hasPotionEffect(SLOWNESS))
        assertEquals(40, alice.fireTicks)
    }

    @Test
    fun `a tier section replaces the pattern's values, and a set uses set values`() {
        // The amplifier is edited to 3, and bolt gains a max-tier section that sets only
        // slowness-ticks.
        val server = startServer("slowness-amplifier: 1" to "slowness-amplifier: 3",
            "\n  bolt:\n" to "\n  bolt:\n    tiers:\n      max:\n        slowness-ticks: 90\n")
        val bob = server.join("Bob", false)
        server.wearing("Iris", "bolt iron")
        server.wearing("Max", "bolt diamond")
        val setWearer = server.wearing("Sam", "bolt iron", "bolt iron", "bolt iron", "bolt iron")
        // Iris (iron) gets 30 ticks at the edited amplifier 3. Max (diamond) gets the section's 90
        // ticks at amplifier 1, so the section does not inherit the edited 3. Sam's iron set gets
        // 60 at 2, untouched by the edit. Each hit replaces Bob's Slowness, so every read shows
        // the latest attacker's values.
        for ((attacker, ticks, amplifier) in listOf(Triple("Iris", 30, 3), Triple("Max", 90, 1), Triple("Sam", 60, 2))) {
            server.run("hit $attacker Bob 1")
            assertEquals(ticks to amplifier, bob.getPotionEffect(SLOWNESS)!!.let { it.duration to it.amplifier }, attacker)
        }
        assertEquals(listOf("§e⚡ Full set: heavy stun!"), setWearer.actionBar)
    }

    @Test
    fun `the pvp switch stops hit and kill effects, the action-bar switch the messages`() {
        val server = startServer("pvp-effects-enabled: true" to "pvp-effects-enabled: false")
        val alice = server.wearing("Alice", "bolt iron", "silence iron", "raiser iron")
        val bob = server.wearing("Bob", "rib iron")
        server.run("set Alice sneak on")
        server.run("hit Alice Bob 10")
        server.run("tick 1")
        // Bob stays at 10 and Alice at 20 even after a tick, so there is no damage bonus and no
        // reflection.
        assertEquals(10.0, bob.health)
        assertEquals(20.0, alice.health)
        assertEquals(mapOf<Any, Int>(), bob.effects())
        server.run("kill Alice Bob")
        assertFalse(alice.hasPotionEffect(REGENERATION))

        // A second server with only action-bar messages off shows that this switch is separate:
        // the hit still slows Dave, but Carol gets no text.
        val quiet = startServer("action-bar-notifications: true" to "action-bar-notifications: false")
        val carol = quiet.wearing("Carol", "bolt iron")
        val dave = quiet.join("Dave", false)
        quiet.run("hit Carol Dave 1")
        assertTrue(dave.hasPotionEffect(SLOWNESS))
        assertEquals(emptyList<String>(), carol.actionBar)
    }

    @Test
    fun `a kill gives the killer's raiser regeneration and guster burst`() {
        val server = startServer()
        val erin = server.wearing("Erin", "raiser diamond")
        val carol = server.wearing("Carol", "guster gold", "guster gold", "guster gold", "guster gold")
        val alice = server.join("Alice", false)
        val dave = server.join("Dave", false)
        server.join("Bob", false)
        // Carol stays at the start position, x 0. Alice, two blocks away, is pushed outward along
        // x, while Dave, twenty blocks away, is out of reach.
        server.run("set Alice pos 2 64 0")
        server.run("set Dave pos 20 64 0")
        server.run("kill Carol Bob")
        assertEquals("(1.6, 0.45, 0.0)", alice.velocity.toString())
        assertEquals("(0.0, 0.0, 0.0)", dave.velocity.toString())
        assertEquals(mapOf(SPEED to 0), carol.effects())

        server.run("kill Erin Bob")
        assertEquals(mapOf(REGENERATION to 0), erin.effects())
        assertEquals(60, erin.getPotionEffect(REGENERATION)!!.duration)
    }
}
