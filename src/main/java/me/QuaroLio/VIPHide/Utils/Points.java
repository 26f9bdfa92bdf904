/*
 * Reads a player's points through PointsAPI only when that plugin is enabled, and returns 0 when
 * it is not.
 */
package me.QuaroLio.VIPHide.Utils;

import me.QuaroLio.PointsAPI.PointsAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Points {

	public static int get(Player p) {
		if(checkPointsAPI()) return PointsAPI.getPoints(p);
		return 0;
	}

	public static boolean checkPointsAPI() {
		return Bukkit.getPluginManager().isPluginEnabled("PointsAPI");
	}
}
