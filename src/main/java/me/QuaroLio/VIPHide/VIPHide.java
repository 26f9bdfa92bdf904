/*
 * Main plugin class: it gives players a random nickname and skin, restores them later, and can
 * keep each player's nickname in a MySQL table. onEnable fills in config defaults, copies the
 * bundled players.txt, requires ProtocolLib, connects the database and disguises players who are
 * already online. disguise takes a stored or random name, fires VIPNickEvent, changes the display
 * and list names, and records the name in `disguises`. It then checks the name against UUIDFetcher
 * and applies the skin 10 ticks later; undisguise reverses each of these steps. isDisguised needs
 * both a map entry and an active SkinChanger nick.
 */
package me.QuaroLio.VIPHide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.QuaroLio.VIPHide.Events.VIPNickEvent;
import me.QuaroLio.VIPHide.Events.VIPUnnickEvent;
import me.QuaroLio.VIPHide.Language.Messages;
import me.QuaroLio.VIPHide.Utils.MySQL;
import me.QuaroLio.VIPHide.Utils.Nickname;
import me.QuaroLio.VIPHide.Utils.SkinChanger;
import me.QuaroLio.VIPHide.Utils.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class VIPHide extends JavaPlugin implements Listener {

    /**
     * Assigned in onEnable; the listener and other classes reach the plugin through it.
     */
    public static VIPHide instance;
    /**
     * Null when MySQL is disabled or setup threw; every database step is guarded by a null check.
     */
    public static MySQL mysql;
    /**
     * Player to current hide name. The entry is added before the skin is applied, so during the
     * 10-tick delay getName already returns the hide name while isDisguised is still false.
     */
    HashMap<Player, String> disguises = new HashMap<>();
    /**
     * Source of random names, one per line.
     */
    private File file = new File(getDataFolder(), "players.txt");
    private List<String> lines = null;
    /**
     * Display names from before the disguise, restored by undisguise; `listname` does the same for
     * tab-list names.
     */
    private HashMap<Player, String> displayname = new HashMap<>();
    private HashMap<Player, String> listname = new HashMap<>();
    /**
     * Players who may not disguise again until their scheduled removal task runs.
     */
    private ArrayList<UUID> cooldown = new ArrayList<>();

    @Override
    public void onEnable() {
        // Set before registering the listener, because every handler goes through `instance`.
        instance = this;
        Bukkit.getPluginManager().registerEvents(new EventListener(), this);

        // Writes each default only when the key is missing, and saves after each one, so existing
        // settings are never overwritten.
        check("autonick", false);
        check("change-displayname", true);
        check("change-tablist", true);
        check("colored-tag", true);
        check("prefix-color", "7");
        check("cooldown", 0);
        check("prefix", "VIPHide");
        check("chat-format", "&7[&a%points&7] &f<%p&r>");
        check("mysql.enable", false);
        check("mysql.host", "localhost");
        check("mysql.port", 3306);
        check("mysql.user", "username");
        check("mysql.pass", "password");
        check("mysql.database", "minecraft");

        ArrayList<String> list = new ArrayList<>();
        list.add("my-autonick-world");
        check("autonick-world", list);

        checkFiles();

        // Without ProtocolLib the plugin disables itself, and the return skips the database setup
        // and the auto-disguise.
        if (!Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
            Messages.error("protocollib");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        mysql();

        // Covers players already online when the plugin is enabled, since no join event fires for
        // them.
        if (getConfig().getBoolean("autonick")) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("vh.hide")) {
                    disguise(p);
                }
            }
        }

        new Updater(this, 25);
    }

    /**
     * Returns true only when a default was written.
     */
    private boolean check(String path, Object value) {
        if (!getConfig().contains(path)) {
            getConfig().set(path, value);
            saveConfig();
            return true;
        }
        return false;
    }

    @Override
    public void onDisable() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (isDisguised(p)) {
                // disconnect=true keeps the MySQL row, so the same nickname is read back on the
                // next disguise.
                undisguise(p, true, true);
            }
        }
    }

    private void mysql() {
        if (getConfig().getBoolean("mysql.enable")) {
            String host = getConfig().getString("mysql.host");
            int port = getConfig().getInt("mysql.port");
            String user = getConfig().getString("mysql.user");
            String pass = getConfig().getString("mysql.pass");
            String database = getConfig().getString("mysql.database");
            try {
                System.out.println("Loading");
                // Any exception during connect or table creation leaves `mysql` null, which
                // switches persistence off.
                mysql = new MySQL(this, host, port, database, user, pass);
                mysql.openConnection();
                if (mysql.getConnection() == null) {
                    System.out.println("null");
                }
                // One row per stored nickname; the nick column holds at most 20 characters.
                mysql.createTable("viphide", "id MEDIUMINT NOT NULL AUTO_INCREMENT," +
                        "player varchar(36) NOT NULL," +
                        "nick VARCHAR(20) NOT NULL," +
                        "PRIMARY KEY (id)");
            } catch (Exception e) {
                e.printStackTrace();
                mysql = null;
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Messages.msg("onlyconsole");
            return true;
        }
        Player p = (Player) sender;

        // Searches current hide names case-insensitively and reports the first matching real
        // player.
        if (cmd.getName().equalsIgnoreCase("realname")) {
            if (args.length == 1) {
                if (p.hasPermission("vh.realname")) {
                    for (Player t : disguises.keySet()) {
                        if (disguises.get(t).equalsIgnoreCase(args[0])) {
                            Messages.info(p, "realname", t.getName());
                            return true;
                        }
                    }
                    Messages.error(p, "norealname");
                } else {
                    Messages.error(p, "noperm");
                }
            } else {
                Messages.error(p, "command", "realname <" + Messages.msg(p, "player") + ">");
            }
        }

        // With no argument the sender is disguised; with one argument the named online player is
        // disguised, which needs "vh.hide.others".
        if (cmd.getName().equalsIgnoreCase("nick")) {
            if (args.length == 0) {
                if (p.hasPermission("vh.hide")) {
                    if (isDisguised(p)) {
                        Messages.error(p, "isdisguised");
                    } else {
                        disguise(p);
                    }
                } else {
                    Messages.error(p, "noperm");
                }
            } else if (args.length == 1) {
                if (p.hasPermission("vh.hide.others")) {
                    Player target = Bukkit.getPlayer(args[0]);
                    if (target != null) {
                        if (isDisguised(target)) {
                            Messages.error(p, "tisdisguised");
                        } else {
                            disguise(target);
                        }
                        Messages.success(p, "done");
                    } else {
                        Messages.error(p, "notonline");
                    }
                } else {
                    Messages.error(p, "noperm");
                }
            } else {
                Messages.error(p, "command", "vh <" + Messages.msg(p, "player") + ">");
            }
        }

        if (cmd.getName().equalsIgnoreCase("unnick")) {
            if (args.length == 0) {
                if (p.hasPermission("vh.hide")) {
                    if (isDisguised(p)) {
                        undisguise(p);
                    } else {
                        Messages.error(p, "notdisguised");
                    }
                } else {
                    Messages.error(p, "noperm");
                }
            } else if (args.length == 1) {
                if (p.hasPermission("vh.hide.others")) {
                    Player target = Bukkit.getPlayer(args[0]);
                    if (target != null) {
                        if (isDisguised(target)) {
                            undisguise(target);
                        } else {
                            Messages.error(p, "tnotdisguised");
                        }
                        Messages.success(p, "done");
                    } else {
                        Messages.error(p, "notonline");
                    }
                } else {
                    Messages.error(p, "noperm");
                }
            } else {
                Messages.error(p, "command", "vh <" + Messages.msg(p, "player") + ">");
            }
        }

        // Toggles: disguises when the target is not disguised and undisguises when it is.
        if (cmd.getName().equalsIgnoreCase("vh")) {
            if (args.length == 0) {
                if (p.hasPermission("vh.hide")) {
                    if (isDisguised(p)) {
                        undisguise(p);
                    } else {
                        disguise(p);
                    }
                } else {
                    Messages.error(p, "noperm");
                }
            } else if (args.length == 1) {
                if (p.hasPermission("vh.hide.others")) {
                    Player target = Bukkit.getPlayer(args[0]);
                    if (target != null) {
                        if (isDisguised(target)) {
                            undisguise(target);
                        } else {
                            disguise(target);
                        }
                        Messages.success(p, "done");
                    } else {
                        Messages.error(p, "notonline");
                    }
                } else {
                    Messages.error(p, "noperm");
                }
            } else {
                Messages.error(p, "command", "vh <" + Messages.msg(p, "player") + ">");
            }
        }

        // Always true, so Bukkit never prints the command's usage text.
        return true;
    }

    /**
     * Prefix match, unlike the listener's substring version: token "st" offers "Steve" but not
     * "Kristen". An exact match still returns only that name.
     */
    public List<String> tabCompletePlayers(CommandSender sender, String token) {
        ArrayList<String> tabComplete = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            String name = getName(p);

            if (name.equalsIgnoreCase(token)) {
                tabComplete.clear();
                tabComplete.add(name);
                break;
            } else if (name.toLowerCase().startsWith(token.toLowerCase())) {
                tabComplete.add(name);
            }
        }

        return tabComplete;
    }

    private void checkFiles() {
        getConfig().options().header("Version v" + getDescription().getVersion());
        if (!new File(getDataFolder(), "players.txt").exists()) {
            createPlayerFile();
        }
    }

    private void createPlayerFile() {
        File file = new File(getDataFolder(), "players.txt");
        // An existing players.txt is never overwritten.
        if (file.exists()) return;

        try {
            // The jar resource is first written to a temp file and then copied into the data
            // folder.
            try (InputStream in = this.getResource("players.txt")) {
                copy(streamToFile(in), file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copy(File source, File dest) throws IOException {
        FileChannel sourceChannel = null, destChannel = null;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destChannel = new FileOutputStream(dest).getChannel();
            // Copies the whole source, from position 0 up to its size, in one channel transfer.
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        } finally {
            if (sourceChannel != null) sourceChannel.close();
            if (destChannel != null) destChannel.close();
        }
    }

    private File streamToFile(InputStream in) throws IOException {
        final File tempFile = File.createTempFile("stream2file", ".tmp");
        // The temp copy is removed when the JVM exits.
        tempFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            int read;
            byte[] bytes = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
        }
        return tempFile;
    }

    public void disguise(Player p) {
        if (p == null) return;

        // While on cooldown the player only gets a wait message and nothing changes.
        if(cooldown.contains(p.getUniqueId())) {
            Messages.error(p, "pleasewait");
            return;
        }

        // A player still in the map is restored first, so saved names are not overwritten by names
        // that are already disguised.
        if (disguises.containsKey(p)) {
            undisguise(p);
        }

        Messages.info(p, "loading");

        // Comes from the random pick; null when players.txt is empty.
        String n = getRandomPlayer();

        final VIPNickEvent e = new VIPNickEvent(p, n);
        Bukkit.getPluginManager().callEvent(e);
        // A cancelled event stops here, before any name or state has changed.
        if (e.isCancelled()) return;

        String name = null;
        boolean fsql = false;

        if (mysql != null) {
            try {
                if (mysql.checkConnection()) mysql.openConnection();
                Connection conn = mysql.getConnection();
                try (Statement st = conn.createStatement()) {
                    ResultSet rs = st.executeQuery("SELECT nick FROM viphide WHERE player = '" + p.getUniqueId().toString() + "'");
                    // If several rows exist, the last one wins. `fsql` marks a stored name so that
                    // it is not inserted again later.
                    while (rs.next()) {
                        name = rs.getString(1);
                        fsql = true;
                    }
                    rs.close();
                }
                conn.close();
            } catch (SQLException ignored) {
            }
        }

        // Without a stored nickname, the name carried by the event is used.
        if (name == null) name = e.getHideName();

        if (getConfig().getBoolean("change-displayname")) {
            displayname.put(p, p.getDisplayName());
            // The colour code is prefixed to the name; with prefix-color "7" and name "Alex" the
            // display name becomes gray "Alex".
            p.setDisplayName(ChatColor.getByChar(getConfig().getString("prefix-color")) + name);
        }
        if (getConfig().getBoolean("change-tablist")) {
            listname.put(p, p.getPlayerListName());
            p.setPlayerListName(ChatColor.getByChar(getConfig().getString("prefix-color")) + name);
        }

        disguises.put(p, name);

        UUID id = UUIDFetcher.getUUID(name);
        // Copied into effectively final locals so the anonymous Runnables can capture them.
        String nick = name;
        boolean fromsql = fsql;
        // A name that resolves to no UUID cannot supply a skin, so the disguise is rolled back in
        // the else branch.
        if (id != null) {
            // Config seconds are turned into ticks at 20 per second: a cooldown of 5 removes the
            // entry after 100 ticks. The cooldown only starts once the lookup has succeeded.
            if(getConfig().getInt("cooldown") > 0) {
                cooldown.add(p.getUniqueId());
                Bukkit.getScheduler().runTaskLater(this, new Runnable() {
                    @Override
                    public void run() {
                        cooldown.remove(p.getUniqueId());
                    }
                }, 20 * getConfig().getInt("cooldown"));
            }

            // The skin change runs 10 ticks later, on the main thread, and the name is looked up
            // again there.
            Bukkit.getScheduler().runTaskLater(this, new Runnable() {
                @Override
                public void run() {
                    try {
                        SkinChanger.nick(p, new Nickname(UUIDFetcher.getUUID(nick), ChatColor.getByChar(getConfig().getString("prefix-color")), nick));
                        Messages.success(p, "disguised", nick);

                        if (mysql != null) {
                            if (!fromsql) {
                                // Inserted only for freshly chosen names; names read from the
                                // table already have a row.
                                mysql.updateSQL("INSERT INTO viphide (id,player,nick) VALUES (NULL,'" + p.getUniqueId() + "','" + nick + "')");
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure rolls the whole disguise back through undisguise, which also
                        // sends the "undisguised" message.
                        Messages.error(p, "error");
                        undisguise(p);
                        ex.printStackTrace();
                    }
                }
            }, 10L);
        } else {
            // Silent rollback; because disconnect is false, any stored row is also deleted.
            undisguise(p, false, false);
            Messages.error(p, "noplayer", name);
        }
    }

    public void undisguise(Player p) {
        // Sends the message and counts as a non-disconnect, so a stored row is deleted.
        undisguise(p, true, false);
    }

    public void undisguise(Player p, boolean msg, boolean disconnect) {
        if (p == null) return;
        // Players not in the map are ignored, so calling this twice is harmless.
        if (!disguises.containsKey(p)) return;

        final VIPUnnickEvent e = new VIPUnnickEvent(p, disguises.get(p));
        Bukkit.getPluginManager().callEvent(e);
        // A cancelled VIPUnnickEvent leaves the disguise fully in place.
        if (e.isCancelled()) return;

        disguises.remove(p);
        if (SkinChanger.isNicked(p)) {
            SkinChanger.unNick(p);
        }

        if (getConfig().getBoolean("change-displayname")) {
            if (displayname.containsKey(p)) {
                p.setDisplayName(displayname.get(p));
                displayname.remove(p);
            } else {
                // Falls back to the real name when no original display name was saved.
                p.setDisplayName(p.getName());
            }
        }

        if (getConfig().getBoolean("change-tablist")) {
            if (listname.containsKey(p)) {
                p.setPlayerListName(listname.get(p));
                listname.remove(p);
            } else {
                p.setPlayerListName(p.getName());
            }
        }

        if (msg) {
            Messages.success(p, "undisguised");
        }

        // Only a non-disconnect undisguise removes the stored nickname.
        if (!disconnect && mysql != null) {
            mysql.updateSQL("DELETE FROM viphide WHERE player='" + p.getUniqueId() + "'");
        }
    }

    /**
     * Hide name for players in the map, real name otherwise.
     */
    public String getName(Player p) {
        if (disguises.containsKey(p)) {
            return disguises.get(p);
        } else {
            return p.getName();
        }
    }

    private String getRandomPlayer() {
        try {
            // Re-read on every call, so edits to players.txt apply without a restart.
            lines = Files.readAllLines(Paths.get(file.getAbsolutePath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (lines.isEmpty()) return null;
        // For 3 lines, min 0 and max 2 give an index from 0 to 2.
        int rand = getRandomNumber(0, lines.size() - 1);
        return lines.get(rand);
    }

    public boolean isDisguised(Player p) {
        if (!disguises.containsKey(p)) return false;

        // Map membership alone is not enough; SkinChanger must also report the player as nicked.
        if (SkinChanger.isNicked(p)) {
            return true;
        }
        return false;
    }

    private int getRandomNumber(int min, int max) {
        // Both bounds are inclusive: Math.random() * (max - min + 1) truncates to 0 through max -
        // min.
        return min + (int) (Math.random() * ((max - min) + 1));
    }
}
