/* Bukkit API stand-in: an online player, and what its client was sent. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final UUID id;
    private final String locale;
    private final Set<String> permissions;
    private String displayName, listName;
    public World world = new World("world");
    /** What this client was sent of each other player: profile name and skin URL. */
    public final Map<UUID, String> seen = new HashMap<>();

    public Player(String name, String locale, Set<String> permissions) {
        super(name);
        // The UUID is the offline-mode one derived from the name, not an account UUID.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.locale = locale;
        this.permissions = permissions;
        this.displayName = this.listName = name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getLocale() {
        return locale;
    }

    public boolean hasPermission(String permission) {
        // Only the permissions given at join count; Bukkit also grants defaults and resolves
        // operators and child permissions.
        return permissions.contains(permission);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getPlayerListName() {
        return listName;
    }

    public void setPlayerListName(String name) {
        listName = name;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }

    public void hidePlayer(Player player) {
        seen.remove(player.getUniqueId());
    }

    public void showPlayer(Player player) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.PLAYER_INFO);
        WrappedGameProfile profile = new WrappedGameProfile(player.getUniqueId(), player.getName());
        // The profile carries no textures, unlike the server's, which sends the player's skin
        // property.
        packet.getPlayerInfoDataLists().write(0, List.of(new PlayerInfoData(profile, 0, EnumWrappers.NativeGameMode.SURVIVAL, null)));
        ProtocolLibrary.getProtocolManager().sendServerPacket(this, packet);
    }

    public void receive(PacketContainer packet) {
        for (PlayerInfoData data : packet.getPlayerInfoDataLists().read(0)) {
            String skin = "none";
            for (WrappedSignedProperty textures : data.getProfile().getProperties().get("textures")) {
                skin = new String(Base64.getDecoder().decode(textures.getValue())).replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");
            }
            seen.put(data.getProfile().getUUID(), data.getProfile().getName() + " skin " + skin);
        }
    }
}
