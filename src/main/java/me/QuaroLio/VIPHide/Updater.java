package me.QuaroLio.VIPHide;

import java.io.BufferedReader;
import java.io.IOException;

import me.QuaroLio.VIPHide.Utils.UUIDFetcher;

import org.bukkit.Bukkit;

/**
 * Asks the update service (system property viphide.updates), off the main thread, for the newest
 * version of the resource and tells the console when it differs from the running one.
 */
public class Updater {

    public Updater(VIPHide plugin, int resource) {
        String url = System.getProperty("viphide.updates", "https://api.spigotmc.org") + "/legacy/update.php?resource=" + resource;
        String version = plugin.getDescription().getVersion();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                try (BufferedReader in = new BufferedReader(UUIDFetcher.open(url))) {
                    String newest = in.readLine().trim();
                    if (!newest.equals(version)) {
                        System.out.println("[VIPHide] A new version is out: " + newest + " (this is " + version + ")");
                    }
                } catch (IOException e) {
                    System.out.println("[VIPHide] Could not check for updates: " + e.getMessage());
                }
            }
        });
    }
}
