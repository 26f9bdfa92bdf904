/* ProtocolLib stand-in. */
package com.comphenix.protocol.wrappers;

public class WrappedChatComponent {
}
