/*
 * Keeps, per real player UUID, the game profile that other players should see, and rewrites every
 * outgoing PLAYER_INFO packet from that map. nick builds the profile and fetches its textures
 * before storing it, so a failed fetch leaves the player as they were; unNick drops the entry.
 * Both then refresh the player for everyone else so that the rewritten info is sent out.
 */
package me.QuaroLio.VIPHide.Utils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.QuaroLio.VIPHide.VIPHide;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Shows nicked players to the others under the nickname's name tag and skin: a PLAYER_INFO packet
 * listener swaps in the nicked profile, and a hide/show of the player sends the packet again.
 */
public class SkinChanger {

    // Real UUID of each nicked player to the profile that the other players are sent.
    private static HashMap<UUID, WrappedGameProfile> nicked = new HashMap<>();

    static {
        // Registered once, on the class's first use, with VIPHide.instance as read at that moment.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(VIPHide.instance, PacketType.Play.Server.PLAYER_INFO) {
            @Override
            public void onPacketSending(PacketEvent e) {
                List<PlayerInfoData> list = new ArrayList<>();
                for (PlayerInfoData data : e.getPacket().getPlayerInfoDataLists().read(0)) {
                    WrappedGameProfile profile = nicked.get(data.getProfile().getUUID());
                    // Players not in the map pass through as they are; for nicked ones only the
                    // profile is swapped, while latency, game mode and display name are kept.
                    list.add(profile == null ? data : new PlayerInfoData(profile, data.getLatency(), data.getGameMode(), data.getDisplayName()));
                }
                e.getPacket().getPlayerInfoDataLists().write(0, list);
            }
        });
    }

    // Throws when the session service (system property viphide.sessions) has no skin for the UUID.
    public static void nick(Player p, Nickname nick) throws IOException {
        // The UUID goes into the path without dashes; unsigned=false asks the session service for
        // signatures, which each textures property stores.
        String url = System.getProperty("viphide.sessions", "https://sessionserver.mojang.com") + "/session/minecraft/profile/"
                + nick.getUUID().toString().replace("-", "") + "?unsigned=false";
        // With colored-tag true the colour code leads the name; for example, GRAY and Tansy give
        // §7Tansy.
        String name = VIPHide.instance.getConfig().getBoolean("colored-tag") ? nick.getColor() + nick.getName() : nick.getName();
        // The profile keeps the player's own UUID; only its name and textures come from the
        // nickname.
        WrappedGameProfile profile = new WrappedGameProfile(p.getUniqueId(), name);
        try (Reader in = UUIDFetcher.open(url)) {
            for (JsonElement property : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("properties")) {
                JsonObject textures = property.getAsJsonObject();
                // Only the textures property is copied; if no property has that name, the profile
                // is stored without a skin.
                if (textures.get("name").getAsString().equals("textures")) {
                    profile.getProperties().put("textures", new WrappedSignedProperty("textures", textures.get("value").getAsString(), textures.get("signature").getAsString()));
                }
            }
        }
        nicked.put(p.getUniqueId(), profile);
        refresh(p);
    }

    public static boolean isNicked(Player p) {
        return nicked.containsKey(p.getUniqueId());
    }

    public static void unNick(Player p) {
        nicked.remove(p.getUniqueId());
        refresh(p);
    }

    private static void refresh(Player p) {
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other != p) {
                other.hidePlayer(p);
                other.showPlayer(p);
            }
        }
    }
}
