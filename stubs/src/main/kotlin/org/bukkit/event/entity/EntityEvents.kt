// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.event.entity

import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

class EntityDamageByEntityEvent(val damager: Entity, val entity: Entity, var damage: Double) : Event(), Cancellable {
    override var isCancelled = false
}

class PlayerDeathEvent(val entity: Player) : Event()
