/*
 * Supplies the English message table: a static map from message keys to texts, filled on the first
 * getList call and handed back on every later call, plus a fixed language name and an error line
 * built from a key.
 */
package me.QuaroLio.VIPHide.Language;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class English implements Language {
	
	/**
	 * Static, so all English instances share one table; setup writes straight into it, and a
	 * second setup call only overwrites the same keys with the same texts.
	 */
	private static HashMap<String, String> m = new HashMap<>();

	@Override
	public String getName(Player p) {
		return "English";
	}

	@Override
	public void setup() {
		m.put("disguised", "You are now %h1%v%r.");
		m.put("done", "Done!");
		m.put("error", "An error occurred while trying to hide you!");
		m.put("loading", "Getting a random name for you...");
		m.put("noperm", "No permission!");
		m.put("protocollib", "You need ProtocolLib for VIPHide! https://www.spigotmc.org/resources/1997/");
		m.put("notonline", "This player is not online.");
		m.put("onlyconsole", "You are not a player.");
		m.put("player", "Player");
		m.put("undisguised", "You are now undisguised.");
		m.put("notdisguised", "You are not disguised.");
		m.put("isdisguised", "You are still disguised.");
		m.put("tnotdisguised", "The player is not disguised.");
		m.put("tisdisguised", "The player is still disguised.");
		m.put("realname", "That player is %h1%v%r.");
		m.put("norealname", "That player is not disguised.");
		m.put("noplayer", "Your secret identity %h1%v%r does not excist! Please &ltry again%r.");
		m.put("pleasewait", "Please wait before using that again!");
		m.put("command", "Usage: %h1/%v");
	}

	@Override
	public HashMap<String, String> getList(Player p) {
		// Fills the map only while it is empty, so setup runs once; the caller gets this map
		// itself and can change it.
		if(m.isEmpty()) setup();
		return m;
	}

	@Override
	public String getError(Player p, String key) {
		// The player is ignored; for key "done" this returns "&7REPORT: &6done".
		return "&7REPORT: &6" + key;
	}
}
