/* ProtocolLib stand-in: the plug-in named ProtocolLib of the stand-in server. */
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLib extends JavaPlugin {
}
