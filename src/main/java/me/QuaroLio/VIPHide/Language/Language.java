/*
 * Contract for each language: a name, a key-to-text map, an error line for a key, and a setup
 * step.
 */
package me.QuaroLio.VIPHide.Language;

import java.util.HashMap;

import org.bukkit.entity.Player;

public interface Language {
	
	public String getName(Player p);
	
	public HashMap<String, String> getList(Player p);
	
	public String getError(Player p, String key);
	
	public void setup();
}
