/* Stand-in for the PointsAPI plug-in: each player's points, read from points.properties (NAME=POINTS) in its data folder. */
package me.QuaroLio.PointsAPI;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PointsAPI extends JavaPlugin {

    private static File file;

    @Override
    public void onEnable() {
        file = new File(getDataFolder(), "points.properties");
    }

    public static int getPoints(Player p) {
        Properties points = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            points.load(reader);
        } catch (IOException e) {
            // No file yet: no points.
        }
        return Integer.parseInt(points.getProperty(p.getName(), "0").trim());
    }
}
