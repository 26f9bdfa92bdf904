/* Bukkit API stand-in. */
package org.bukkit.event.player;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;

public class PlayerChatTabCompleteEvent extends PlayerEvent {

    private final String message;
    /**
     * This list starts empty; Bukkit's constructor takes the completions from its caller.
     */
    private final Collection<String> completions = new ArrayList<>();

    public PlayerChatTabCompleteEvent(Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getLastToken() {
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    public Collection<String> getTabCompletions() {
        return completions;
    }
}
