/* ProtocolLib stand-in. */
package com.comphenix.protocol.wrappers;

public class EnumWrappers {

    public enum NativeGameMode {
        /**
         * Only SURVIVAL; ProtocolLib also has CREATIVE, ADVENTURE and SPECTATOR.
         */
        SURVIVAL
    }
}
