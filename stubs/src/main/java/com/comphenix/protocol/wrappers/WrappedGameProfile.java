/* ProtocolLib stand-in. */
package com.comphenix.protocol.wrappers;

import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

public class WrappedGameProfile {

    private final UUID id;
    private final String name;
    /**
     * A plain multimap; ProtocolLib views the wrapped game profile's properties.
     */
    private final Multimap<String, WrappedSignedProperty> properties = HashMultimap.create();

    public WrappedGameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getUUID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Multimap<String, WrappedSignedProperty> getProperties() {
        return properties;
    }
}
