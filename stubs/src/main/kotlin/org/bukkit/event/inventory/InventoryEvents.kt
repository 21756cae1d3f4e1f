// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.event.inventory

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.Inventory

/** [inventory] is the top inventory of the clicking player's view. */
class InventoryClickEvent(val inventory: Inventory) : Event(), Cancellable {
    override var isCancelled = false
}

class InventoryDragEvent(val inventory: Inventory) : Event(), Cancellable {
    override var isCancelled = false
}

class InventoryCloseEvent(val inventory: Inventory) : Event()
