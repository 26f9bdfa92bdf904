/* ProtocolLib stand-in: passes each packet the stand-in server sends through the packet listeners, then to the client. */
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import org.bukkit.entity.Player;

public class ProtocolManager {

    private final List<PacketListener> listeners = new ArrayList<>();

    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, receiver);
        for (PacketListener listener : listeners) listener.onPacketSending(event);
        receiver.receive(event.getPacket());
    }
}
