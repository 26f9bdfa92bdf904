/* ProtocolLib stand-in. */
package com.comphenix.protocol.wrappers;

public class WrappedSignedProperty {

    private final String value;

    /**
     * Name and signature are dropped; ProtocolLib keeps both.
     */
    public WrappedSignedProperty(String name, String value, String signature) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
