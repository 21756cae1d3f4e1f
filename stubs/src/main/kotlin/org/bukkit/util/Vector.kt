// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.util

import kotlin.math.sqrt

/** A mutable vector: each operation changes this one and returns it. */
class Vector(var x: Double, var y: Double, var z: Double) {
    fun subtract(other: Vector) = apply { x -= other.x; y -= other.y; z -= other.z }
    fun multiply(factor: Double) = apply { x *= factor; y *= factor; z *= factor }
    fun normalize() = multiply(1.0 / sqrt(x * x + y * y + z * z))
    fun setY(value: Double) = apply { y = value }

    override fun toString() = "($x, $y, $z)"
}
