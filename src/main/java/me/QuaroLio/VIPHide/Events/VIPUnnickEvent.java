/*
 * Cancellable Bukkit event whose only state is the cancelled flag, false until a listener calls
 * setCancelled; the tests' Canceller sets it on every instance.
 */
package me.QuaroLio.VIPHide.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a disguised player gets the real name back; cancelling it stops the change.
 */
public class VIPUnnickEvent extends Event implements Cancellable {

    /**
     * Static and shared through getHandlers and getHandlerList, as Bukkit's event system requires.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    public VIPUnnickEvent(Player player, String hideName) {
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
