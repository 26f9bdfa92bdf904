/*
 * Turns message keys into coloured chat lines for a player or the console. msg picks an English or
 * German table from the locale, looks the key up and turns & codes into § codes. send fills the
 * placeholders, prepends the config prefix and delivers the line. The public overloads only choose
 * the colour and an empty or given value.
 */
package me.QuaroLio.VIPHide.Language;

import me.QuaroLio.VIPHide.VIPHide;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Texts in the player's language behind the config's prefix: %v is the value, %h1 the highlight
 * and %r the colour of the message's kind. A null player is the console.
 */
public class Messages {

    private static final Language english = new English();
    private static final Language german = new German();

    private static Language getLanguage(Player p) {
        // Any locale starting with de, such as de_DE, picks German; the console and all other
        // locales get English.
        if (p != null && p.getLocale().toLowerCase().startsWith("de")) return german;
        return english;
    }

    public static String msg(Player p, String key) {
        Language l = getLanguage(p);
        // A key absent from the table yields the language's error text for that key instead of
        // null.
        String text = l.getList(p).containsKey(key) ? l.getList(p).get(key) : l.getError(p, key);
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    private static void send(Player p, String key, String value, ChatColor color) {
        // %v is replaced last, so a value that contains %h1 or %r stays as typed.
        String text = msg(p, key).replace("%h1", ChatColor.YELLOW.toString()).replace("%r", color.toString()).replace("%v", value);
        text = ChatColor.translateAlternateColorCodes('&', "&8[&6" + VIPHide.instance.getConfig().getString("prefix") + "&8] ") + color + text;
        if (p == null) {
            Bukkit.getConsoleSender().sendMessage(text);
        } else {
            p.sendMessage(text);
        }
    }

    public static void error(Player p, String key) {
        send(p, key, "", ChatColor.RED);
    }

    public static void error(Player p, String key, String value) {
        send(p, key, value, ChatColor.RED);
    }

    public static void success(Player p, String key) {
        send(p, key, "", ChatColor.GREEN);
    }

    public static void success(Player p, String key, String value) {
        send(p, key, value, ChatColor.GREEN);
    }

    public static void info(Player p, String key) {
        send(p, key, "", ChatColor.GRAY);
    }

    public static void info(Player p, String key, String value) {
        send(p, key, value, ChatColor.GRAY);
    }

    public static void error(String key) {
        error(null, key);
    }

    public static void msg(String key) {
        info(null, key);
    }
}
