/* ProtocolLib stand-in. */
package com.comphenix.protocol.wrappers;

public class PlayerInfoData {

    private final WrappedGameProfile profile;
    private final int latency;
    private final EnumWrappers.NativeGameMode gameMode;
    private final WrappedChatComponent displayName;

    public PlayerInfoData(WrappedGameProfile profile, int latency, EnumWrappers.NativeGameMode gameMode, WrappedChatComponent displayName) {
        this.profile = profile;
        this.latency = latency;
        this.gameMode = gameMode;
        this.displayName = displayName;
    }

    public WrappedGameProfile getProfile() {
        return profile;
    }

    public int getLatency() {
        return latency;
    }

    public EnumWrappers.NativeGameMode getGameMode() {
        return gameMode;
    }

    public WrappedChatComponent getDisplayName() {
        return displayName;
    }
}
