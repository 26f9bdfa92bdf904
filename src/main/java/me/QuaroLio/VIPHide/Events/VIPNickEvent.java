/*
 * Cancellable Bukkit event carrying the hide name given to its constructor; cancelled starts false
 * and changes only through setCancelled.
 */
package me.QuaroLio.VIPHide.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a player is disguised under the hide name; cancelling it stops the change.
 */
public class VIPNickEvent extends Event implements Cancellable {

    /**
     * One static list per event class, returned by both getHandlers and getHandlerList, which
     * Bukkit needs in order to register and call listeners.
     */
    private static final HandlerList handlers = new HandlerList();
    private final String hideName;
    private boolean cancelled;

    public VIPNickEvent(Player player, String hideName) {
        this.hideName = hideName;
    }

    public String getHideName() {
        return hideName;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
