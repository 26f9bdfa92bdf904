/*
 * Reacts to server events so that permitted players are given a disguise automatically when they
 * join or enter a listed world, disguised players' chat uses a configured template, and disguises
 * are dropped when a player quits. All disguise state lives in the plugin singleton
 * `VIPHide.instance`; this listener only reads config and delegates to it. Both tab-complete
 * handlers replace the suggestion list, and the HIGH-priority one runs after the NORMAL one, so
 * its result is what the player sees.
 */
package me.QuaroLio.VIPHide;

import java.util.ArrayList;
import java.util.List;

import me.QuaroLio.VIPHide.Utils.Points;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {

    /**
     * Substring match, case-insensitive: token "ste" offers both "Steve" and "Kristen". If some
     * name equals the token exactly, the list is cut down to that single name and the scan stops.
     */
    public static List<String> tabCompletePlayers(CommandSender sender, String token) {
        ArrayList<String> tabComplete = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            String name;
            // Disguised players are offered under their hide name, so completion does not reveal
            // the real name.
            if (VIPHide.instance.isDisguised(p)) {
                name = VIPHide.instance.getName(p);
            } else {
                name = p.getName();
            }
            if (name.equalsIgnoreCase(token)) {
                tabComplete.clear();
                tabComplete.add(name);
                break;
            } else if (name.toLowerCase().contains(token.toLowerCase())) {
                tabComplete.add(name);
            }
        }
        return tabComplete;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Auto-disguise on join needs both the "autonick" switch and the "vh.hide" permission.
        if(VIPHide.instance.getConfig().getBoolean("autonick")) {
            if (e.getPlayer().hasPermission("vh.hide")) {
                VIPHide.instance.disguise(e.getPlayer());
            }
        }
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        // Only fires when the destination world's name is listed under "autonick-world".
        if(VIPHide.instance.getConfig().getStringList("autonick-world").contains(e.getPlayer().getWorld().getName())) {
            if (e.getPlayer().hasPermission("vh.hide")) {
                VIPHide.instance.disguise(e.getPlayer());
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onTabComplete(PlayerChatTabCompleteEvent e) {
        e.getTabCompletions().clear();
        e.getTabCompletions().addAll(VIPHide.instance.tabCompletePlayers(e.getPlayer(), e.getLastToken()));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e) {
        if (VIPHide.instance.isDisguised(e.getPlayer())) {
            if (!VIPHide.instance.getConfig().getString("chat-format").isEmpty()) {
                // Bukkit chat formats take the message as %2$s, so the template is followed by the
                // message text.
                String format = VIPHide.instance.getConfig().getString("chat-format") + " %2$s";
                // "%points" must be replaced before "%p". Otherwise "%p" would match the start of
                // "%points" and leave "oints" behind.
                format = format.replace("%points", Points.get(e.getPlayer()) + "");
                format = format.replace("%p", e.getPlayer().getDisplayName());
                e.setFormat(ChatColor.translateAlternateColorCodes('&', format));
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (VIPHide.instance.isDisguised(e.getPlayer())) {
            // Called with no message and disconnect=true, so a stored MySQL nickname row is kept
            // for the next disguise.
            VIPHide.instance.undisguise(e.getPlayer(), false, true);
        }
    }

    /**
     * Runs at NORMAL, before onTabComplete at HIGH, which clears and refills the list again.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onTabCompleteContains(PlayerChatTabCompleteEvent event) {
        event.getTabCompletions().clear();
        event.getTabCompletions().addAll(tabCompletePlayers(event.getPlayer(), event.getLastToken()));
    }
}
