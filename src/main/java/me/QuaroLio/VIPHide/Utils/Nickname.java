package me.QuaroLio.VIPHide.Utils;

import java.util.UUID;

import org.bukkit.ChatColor;

/**
 * The skin of account `uuid`, with `name` in `color` as the name tag.
 */
public class Nickname {

    private final UUID uuid;
    private final ChatColor color;
    private final String name;

    public Nickname(UUID uuid, ChatColor color, String name) {
        this.uuid = uuid;
        this.color = color;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ChatColor getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
