// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.potion

enum class PotionEffectType {
    SPEED, SLOWNESS, HASTE, MINING_FATIGUE, STRENGTH, JUMP_BOOST, NAUSEA, REGENERATION, RESISTANCE,
    FIRE_RESISTANCE, WATER_BREATHING, BLINDNESS, GLOWING, LEVITATION, SLOW_FALLING, DOLPHINS_GRACE;

    companion object {
        /** The type of that name, case ignored, or null. */
        fun getByName(name: String): PotionEffectType? = entries.firstOrNull { it.name.equals(name, true) }
    }
}

/** [duration] is in ticks and counts down on the stand-in server. */
class PotionEffect(
    val type: PotionEffectType,
    duration: Int,
    val amplifier: Int,
    @Suppress("UNUSED_PARAMETER") ambient: Boolean = false,
    @Suppress("UNUSED_PARAMETER") particles: Boolean = true,
    @Suppress("UNUSED_PARAMETER") icon: Boolean = true,
) {
    var duration = duration
        internal set
}
