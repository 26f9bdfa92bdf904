/* Bukkit API stand-in: an event class's handler list; the stand-in's PluginManager keeps the handlers. */
package org.bukkit.event;

public class HandlerList {
}
