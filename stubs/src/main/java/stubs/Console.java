/*
 * Stand-in server: the console host of the Bukkit API stand-in. It loads plugins/*.jar by their
 * plugin.yml after the stand-in plug-ins named at its start (ProtocolLib, PointsAPI), runs 20 ticks
 * a second on one main thread and takes the lines join, quit, chat, tab, world, cmd, look, stop.
 */
package stubs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Console {

    private static final Map<String, String> STAND_INS = Map.of("ProtocolLib", "com.comphenix.protocol.ProtocolLib",
            "PointsAPI", "me.QuaroLio.PointsAPI.PointsAPI");

    public Console(File folder, String... standIns) throws Exception {
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager(folder);
        Bukkit.scheduler = new BukkitScheduler();
        for (String name : standIns) Bukkit.pluginManager.load(getClass().getClassLoader(), new PluginDescriptionFile(name, "1.0", STAND_INS.get(name)));
    }

    /** Loads the plug-in whose plugin.yml the class loader holds. */
    public void load(ClassLoader loader) throws Exception {
        try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
            Bukkit.pluginManager.load(loader, new PluginDescriptionFile(yml));
        }
    }

    /** Runs one console line; false once it stopped the server. */
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        Player p = w.length > 1 ? Bukkit.getPlayer(w[1]) : null;
        PluginManager pm = Bukkit.pluginManager;
        switch (w[0]) {
            case "join" -> {
                Player joined = new Player(w[1], w[2], Set.of(Arrays.copyOfRange(w, 3, w.length)));
                Bukkit.players.put(w[1].toLowerCase(), joined);
                pm.callEvent(new PlayerJoinEvent(joined));
                for (Player o : Bukkit.getOnlinePlayers()) {
                    if (o != joined) {
                        o.showPlayer(joined);
                        joined.showPlayer(o);
                    }
                }
            }
            case "quit" -> {
                pm.callEvent(new PlayerQuitEvent(p));
                Bukkit.players.remove(w[1].toLowerCase());
                Bukkit.getOnlinePlayers().forEach(o -> o.hidePlayer(p));
            }
            case "chat" -> {
                AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p);
                // Handlers run here on the main thread, and the line prints whatever they did,
                // since this chat event cannot be cancelled; a server fires player chat
                // asynchronously and drops cancelled lines.
                pm.callEvent(e);
                System.out.println(String.format(e.getFormat(), p.getDisplayName(), line.trim().split("\\s+", 3)[2]));
            }
            case "tab" -> {
                PlayerChatTabCompleteEvent e = new PlayerChatTabCompleteEvent(p, w[2]);
                pm.callEvent(e);
                p.sendMessage("tab: " + String.join(", ", e.getTabCompletions()));
            }
            case "world" -> {
                // A new World object each time, so players in the same-named world hold different
                // objects; a server keeps one per world.
                p.world = new World(w[2]);
                pm.callEvent(new PlayerChangedWorldEvent(p));
            }
            case "cmd" -> pm.dispatch(w[1].equals("console") ? Bukkit.getConsoleSender() : p, w[2], Arrays.copyOfRange(w, 3, w.length));
            case "look" -> {
                System.out.println(p.getName() + ": display " + p.getDisplayName() + ", list " + p.getPlayerListName());
                for (Player o : Bukkit.getOnlinePlayers()) {
                    if (o != p) System.out.println("  sees " + o.getName() + " as " + p.seen.get(o.getUniqueId()));
                }
            }
            case "stop" -> {
                pm.disablePlugins();
                return false;
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("plugins"), args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars) console.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));
        Bukkit.pluginManager.enablePlugins();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) lines.add(in.nextLine());
            lines.add("stop");
        }).start();
        // Each pass sleeps a fixed 50 ms after its work, so ticks fall behind when work takes
        // time; a server paces its ticks to keep 20 a second.
        for (boolean running = true; running; Thread.sleep(50)) {
            try {
                for (String line; running && (line = lines.poll()) != null; ) running = line.isBlank() || console.line(line);
                Bukkit.scheduler.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }
}
