/* Bukkit API stand-in: the host's static entry point, holding the state of the stand-in server. */
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    public static final Map<String, Player> players = new LinkedHashMap<>();
    public static PluginManager pluginManager;
    public static BukkitScheduler scheduler;
    private static final CommandSender console = new CommandSender("console");

    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Exact lower-case key only; Bukkit's getPlayer also matches a unique name prefix.
     */
    public static Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static CommandSender getConsoleSender() {
        return console;
    }
}
