package com.bribenia.gui

import com.bribenia.BribeNia
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryDragEvent

/**
 * Cancels clicks and drags in inventories opened by the trim GUI
 * and stops tracking them once they are closed.
 */
class GUIListener(private val plugin: BribeNia) : Listener {

    @EventHandler
    fun onInventoryClick(event: InventoryClickEvent) {
        // event.inventory is the view's top inventory, so clicks in the player's own inventory are
        // also cancelled while the GUI is open.
        if (plugin.trimGUI.getOpenInventories().contains(event.inventory)) {
            event.isCancelled = true
        }
    }

    /**
     * Drags do not fire click events, so they need their own cancel.
     */
    @EventHandler
    fun onInventoryDrag(event: InventoryDragEvent) {
        if (plugin.trimGUI.getOpenInventories().contains(event.inventory)) {
            event.isCancelled = true
        }
    }

    @EventHandler
    fun onInventoryClose(event: InventoryCloseEvent) {
        // After this, events on this inventory are no longer cancelled.
        plugin.trimGUI.getOpenInventories().remove(event.inventory)
    }
}
