/* ProtocolLib stand-in. */
package com.comphenix.protocol;

public class ProtocolLibrary {

    /**
     * A class here; ProtocolLib's ProtocolManager is an interface.
     */
    private static final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
