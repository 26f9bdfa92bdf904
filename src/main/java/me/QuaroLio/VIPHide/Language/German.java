/*
 * Supplies the German message table under the same keys as the English one: a static map filled on
 * the first getList call and handed back on every later call, plus the fixed name "Deutsch" and an
 * error line built from a key.
 */
package me.QuaroLio.VIPHide.Language;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class German implements Language {
	
	/**
	 * Static, so every German instance shares one table, separate from the English map.
	 */
	private static HashMap<String, String> m = new HashMap<>();

	@Override
	public String getName(Player p) {
		return "Deutsch";
	}

	@Override
	public void setup() {
		m.put("disguised", "Du bist jetzt %h1%v%r.");
		m.put("done", "Erledigt!");
		m.put("error", "Bei der Verwandlung ist ein Fehler aufgetreten!");
		m.put("loading", "Ein zufälliger Name wird für Dich geladen...");
		m.put("noperm", "Keine Rechte!");
		m.put("protocollib", "Du benötigst ProtocolLib für VIPHide! https://www.spigotmc.org/resources/1997/");
		m.put("notonline", "Der Spieler ist nicht online.");
		m.put("onlyconsole", "Du bist kein Spieler.");
		m.put("player", "Spieler");
		m.put("undisguised", "Du bist jetzt zurückverwandelt.");
		m.put("notdisguised", "Du bist nicht verwandelt.");
		m.put("isdisguised", "Du bist noch verwandelt.");
		m.put("tnotdisguised", "Der Spieler ist nicht verwandelt.");
		m.put("tisdisguised", "Der Spieler ist noch verwandelt.");
		m.put("realname", "Dieser Spieler ist %h1%v%r.");
		m.put("norealname", "Dieser Spieler ist kein verwandelter Spieler.");
		m.put("noplayer", "Deine geheime Identität %h1%v%r existiert nicht! Bitte &lversuche es erneut%r.");
		m.put("pleasewait", "Bitte warte, bevor Du dies erneut benutzt!");
		m.put("command", "Benutzung: %h1/%v");
	}

	@Override
	public HashMap<String, String> getList(Player p) {
		// Fills the map only while it is empty, so setup runs once; later calls return this map
		// itself, not a copy.
		if(m.isEmpty()) setup();
		return m;
	}

	@Override
	public String getError(Player p, String key) {
		// The player is ignored; for key "error" this returns "&7MELDE: &6error".
		return "&7MELDE: &6" + key;
	}
}
