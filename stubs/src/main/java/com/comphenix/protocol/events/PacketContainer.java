/* ProtocolLib stand-in: a PLAYER_INFO packet, whose one field is its list of player info data. */
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.PlayerInfoData;

public class PacketContainer {

    private final List<Object> playerInfoDataLists = Arrays.asList(new Object[1]);

    public PacketContainer(PacketType type) {
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return new StructureModifier<>(playerInfoDataLists);
    }
}
