/*
 * End-to-end tests that run the plugin on the server of the stubs package, with a loopback HTTP
 * server answering for the account, session and update services. start copies the web data, points
 * the three viphide properties at that server, writes config.yml, redirects System.out into out,
 * and loads and enables the plugins. run feeds console lines and ticks, and stop shuts everything
 * down after each test. Tests drive players through lines such as join, cmd, look, world and chat
 * and check the printed text.
 */
package me.QuaroLio.VIPHide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import me.QuaroLio.VIPHide.Events.VIPNickEvent;
import me.QuaroLio.VIPHide.Events.VIPUnnickEvent;
import me.QuaroLio.VIPHide.Language.Messages;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.Console;
import stubs.Web;

/**
 * Runs the stand-in server in-process, VIPHide loaded by its plugin.yml, the web stand-in on loopback.
 */
class VIPHideTest {

    /**
     * JUnit gives each test a fresh temporary folder, used as the plugins folder, so config.yml,
     * players.txt and web.txt never carry over.
     */
    @TempDir
    File plugins;
    Console server;
    HttpServer web;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    String start(String config, String... standIns) throws Exception {
        Path data = plugins.toPath().resolve("web.txt");
        // Copied only when absent, so a web.txt written before start, as in the update test, is
        // kept.
        if (!data.toFile().exists()) Files.copy(Path.of("stubs/web.txt"), data);
        web = Web.start(data, 0);
        for (String service : new String[] {"accounts", "sessions", "updates"}) {
            // Set before loading, because UUIDFetcher and SkinChanger read these properties on
            // each request and Updater reads them when it is built.
            System.setProperty("viphide." + service, "http://127.0.0.1:" + web.getAddress().getPort());
        }
        new File(plugins, "VIPHide").mkdirs();
        Files.writeString(plugins.toPath().resolve("VIPHide/config.yml"), config);
        // From here on both the plugin's println output and the messages players receive land in
        // out.
        System.setOut(new PrintStream(out, true));
        server = new Console(plugins, standIns);
        server.load(getClass().getClassLoader());
        Bukkit.getPluginManager().enablePlugins();
        return out.toString();
    }

    /** Runs the console lines, then the ticks; returns what was printed meanwhile. */
    String run(int ticks, String... lines) {
        out.reset();
        for (String line : lines) server.line(line);
        for (int i = 0; i < ticks; i++) Bukkit.getScheduler().tick();
        return out.toString();
    }

    @AfterEach
    void stop() {
        // Shuts the server down, then the web server; VIPHide.mysql is static, so it is cleared to
        // keep a connection from reaching the next test.
        run(0, "stop");
        web.stop(0);
        VIPHide.mysql = null;
    }

    static void has(String printed, String... parts) {
        for (String part : parts) assertTrue(printed.contains(part), part + " in " + printed);
    }

    static String nick(String printed) {
        // %h1 becomes §e just before the nickname in the success text; the test fails when no nick
        // message was printed.
        Matcher m = Pattern.compile("You are now §e(\\w+)").matcher(printed);
        assertTrue(m.find(), printed);
        return m.group(1);
    }

    @Test
    void enableWritesMissingDefaultsAndCopiesPlayers() throws Exception {
        // Only prefix and mysql.port are given; every other expected line is a default written
        // into config.yml, while the given values survive.
        start("prefix: Hidden\nmysql:\n  port: 3307\n", "ProtocolLib");
        has(Files.readString(plugins.toPath().resolve("VIPHide/config.yml")), "autonick: false", "prefix-color: '7'", "cooldown: 0",
                "prefix: Hidden", "chat-format: '&7[&a%points&7] &f<%p&r>'", "  port: 3307", "  database: minecraft", "- my-autonick-world");
        assertTrue(new File(plugins, "VIPHide/players.txt").exists());
    }

    @Test
    void withoutProtocolLibTheCommandsAnswerNothing() throws Exception {
        has(start(""), "You need ProtocolLib for VIPHide!");
        // Without the ProtocolLib plugin, even commands that would answer with usage or errors
        // print nothing.
        assertEquals("", run(20, "join Steve en_us vh.hide", "cmd Steve nick"));
    }

    @Test
    void messagesFillPlaceholdersInThePlayersLanguage() throws Exception {
        start("prefix: Hidden\n", "ProtocolLib");
        // A null player is the console, so it gets English text, the grey info colour and the
        // prefix from config.
        assertEquals("§8[§6Hidden§8] §7You are not a player.\n", run(0, "cmd console vh"));
        has(run(0, "join Steve en_us vh.hide", "join Hans de_DE vh.hide", "cmd Steve realname", "cmd Hans realname"),
                "[Steve] §8[§6Hidden§8] §cUsage: §e/realname <Player>", "[Hans] §8[§6Hidden§8] §cBenutzung: §e/realname <Spieler>");
        has(run(10, "cmd Hans nick"), "§aDu bist jetzt §e");
        out.reset();
        Messages.error(Bukkit.getPlayer("Steve"), "missing");
        Messages.error(Bukkit.getPlayer("Hans"), "missing");
        has(out.toString(), "[Steve] §8[§6Hidden§8] §c§7REPORT: §6missing", "[Hans] §8[§6Hidden§8] §c§7MELDE: §6missing");
    }

    @Test
    void nickUnnickToggleAndTabComplete() throws Exception {
        start("", "ProtocolLib");
        // Only the waiting text comes at once; the nickname appears after the ticks of the next
        // run.
        has(run(0, "join Steve en_us vh.hide", "join Alex en_us", "cmd Steve nick"), "Getting a random name for you...");
        String name = nick(run(10));
        // Alex sees the grey nickname and a skin URL ending in its lower-case form, and tab
        // completion offers the name from two letters. A second nick is refused, and Alex lacks
        // vh.hide.
        has(run(0, "look Alex", "look Steve", "tab Alex " + name.substring(0, 2), "cmd Steve nick", "cmd Alex nick"),
                "sees Steve as §7" + name + " skin http://textures.localhost/skin/" + name.toLowerCase(), "display §7" + name + ", list §7" + name,
                "[Alex] tab: " + name + "\n", "You are still disguised.", "[Alex] §8[§6VIPHide§8] §cNo permission!");
        // Unnick brings back the real name with no skin, and a second unnick says so.
        has(run(0, "cmd Steve unnick", "look Alex", "look Steve", "cmd Steve unnick"), "You are now undisguised.",
                "sees Steve as Steve skin none", "display Steve, list Steve", "You are not disguised.");
        nick(run(10, "cmd Steve vh"));
        has(run(0, "cmd Steve vh"), "You are now undisguised.");
    }

    @Test
    void othersAndRealname() throws Exception {
        start("", "ProtocolLib");
        run(0, "join Steve en_us", "join Mod en_us vh.hide.others vh.realname", "join Alex en_us");
        has(run(10, "cmd Mod nick Steve"), "[Mod] §8[§6VIPHide§8] §aDone!", "[Steve] §8[§6VIPHide§8] §aYou are now");
        String name = nick(out.toString());
        // realname finds Steve behind the nickname, rejects a name that is not disguised, needs
        // vh.realname, rejects offline players and shows usage for two arguments.
        has(run(0, "cmd Mod realname " + name, "cmd Mod realname Steve", "cmd Alex realname " + name, "cmd Mod vh Bob", "cmd Mod nick a b"),
                "That player is §eSteve§7.", "That player is not disguised.", "No permission!", "This player is not online.", "Usage: §e/vh <Player>");
        has(run(0, "cmd Mod unnick Steve"), "[Steve] §8[§6VIPHide§8] §aYou are now undisguised.");
        nick(run(10, "cmd Mod vh Steve"));
    }

    @Test
    void aNameWithoutAccountRollsBack() throws Exception {
        start("", "ProtocolLib");
        // With Nobody as the only name in the pool, the plugin reports it and Steve keeps his own
        // name.
        Files.writeString(plugins.toPath().resolve("VIPHide/players.txt"), "Nobody\n");
        has(run(10, "join Steve en_us vh.hide", "cmd Steve nick", "look Steve"), "Your secret identity §eNobody§c does not excist!",
                "display Steve, list Steve");
    }

    @Test
    void worldCooldownQuitAndStop() throws Exception {
        // Joining the hidden world disguises vh.hide holders; cooldown 1 makes a nick right after
        // unnick wait.
        start("autonick-world: [hidden]\ncooldown: 1\n", "ProtocolLib");
        String joined = run(10, "join Steve en_us vh.hide", "join Alex en_us", "world Alex hidden", "world Steve hidden");
        nick(joined);
        assertFalse(joined.contains("[Alex]"));
        has(run(10, "cmd Steve unnick", "cmd Steve nick", "look Alex"), "Please wait", "sees Steve as Steve skin none");
        nick(run(10, "cmd Steve nick"));
        assertEquals("", run(0, "quit Steve"));
        nick(run(10, "join Eve en_us vh.hide", "world Eve hidden"));
        // Stopping the server undisguises Eve, who is still online, and restores her name.
        has(run(0, "stop", "look Eve"), "[Eve] §8[§6VIPHide§8] §aYou are now undisguised.", "display Eve, list Eve");
    }

    /**
     * Cancels every nick that has a hide name and every unnick; registered only after Steve is
     * nicked.
     */
    public static class Canceller implements Listener {
        @EventHandler
        public void on(VIPNickEvent e) {
            e.setCancelled(e.getHideName() != null);
        }

        @EventHandler
        public void on(VIPUnnickEvent e) {
            e.setCancelled(true);
        }
    }

    @Test
    void cancelledEventsChangeNothing() throws Exception {
        start("", "ProtocolLib");
        nick(run(10, "join Steve en_us vh.hide", "cmd Steve nick"));
        Bukkit.getPluginManager().registerEvents(new Canceller(), VIPHide.instance);
        // Steve keeps the grey nickname, Eve keeps her name, and no success message is printed.
        has(run(10, "join Eve en_us vh.hide", "cmd Steve unnick", "cmd Steve vh", "cmd Eve nick", "look Steve", "look Eve"),
                "display §7", "display Eve, list Eve");
        assertFalse(out.toString().contains("You are now"));
    }

    @Test
    void chatOfDisguisedPlayersWithPoints() throws Exception {
        // PointsAPI reads Steve's 42 points from this file.
        Files.createDirectories(plugins.toPath().resolve("PointsAPI"));
        Files.writeString(plugins.toPath().resolve("PointsAPI/points.properties"), "Steve=42\n");
        start("autonick: true\n", "ProtocolLib", "PointsAPI");
        String name = nick(run(10, "join Steve en_us vh.hide", "join Alex en_us"));
        // %points becomes 42 and %p the grey nickname; Alex lacks vh.hide and chats as himself.
        has(run(0, "chat Steve hi there", "chat Alex hi"), "§7[§a42§7] §f<§7" + name + "§r> hi there", "<Alex> hi");
        stop();
        start("autonick: true\nchat-format: ''\n", "ProtocolLib");
        name = nick(run(10, "join Steve en_us vh.hide", "join Alex en_us vh.hide"));
        has(run(0, "chat Steve hi"), "<§7" + name + "> hi");
        // Changed at run time to show that without PointsAPI %points becomes 0.
        VIPHide.instance.getConfig().set("chat-format", "%points %p");
        has(run(0, "chat Alex hi"), "0 §7");
    }

    @Test
    void updateCheckTellsOfANewerVersionOnly() throws Exception {
        Files.writeString(plugins.toPath().resolve("web.txt"), "25 1.1\n");
        start("", "ProtocolLib");
        // The check answers on another thread, so the test polls up to 100 times at 50 ms, about 5
        // s, for output.
        for (int i = 0; i < 100 && out.size() == 0; i++) Thread.sleep(50);
        assertEquals("[VIPHide] A new version is out: 1.1 (this is 1.0)\n", out.toString());
        stop();
        Files.writeString(plugins.toPath().resolve("web.txt"), "25 1.0\n");
        start("", "ProtocolLib");
        // A matching version prints nothing, so there is no output to wait for; a fixed second
        // passes before the check.
        Thread.sleep(1000);
        assertEquals("", out.toString());
    }

    /**
     * Local MySQL with database test and no port given; stored() reads the same database on 3306.
     */
    static final String MYSQL = "mysql:\n  enable: true\n  host: 127.0.0.1\n  user: root\n  pass: ''\n  database: test\n";

    String stored() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                PreparedStatement st = c.prepareStatement("SELECT nick FROM viphide WHERE player = ?")) {
            st.setString(1, Bukkit.getPlayer("Steve").getUniqueId().toString());
            ResultSet rs = st.executeQuery();
            String nicks = "";
            while (rs.next()) nicks += rs.getString(1) + " ";
            return nicks;
        }
    }

    @Test
    void mysqlKeepsTheNicknameOverQuitAndRestart() throws Exception {
        start(MYSQL, "ProtocolLib");
        // Rows left by earlier runs would break the stored() checks.
        VIPHide.mysql.updateSQL("DELETE FROM viphide");
        Path players = plugins.toPath().resolve("VIPHide/players.txt");
        Files.writeString(players, "Tansy\n");
        run(10, "join Steve en_us vh.hide", "cmd Steve nick");
        // The pool now holds only Marlow, yet Steve gets Tansy back after rejoining, so the
        // nickname comes from the database.
        Files.writeString(players, "Marlow\n");
        assertEquals("Tansy", nick(run(10, "quit Steve", "join Steve en_us vh.hide", "cmd Steve nick")));
        stop();
        start(MYSQL, "ProtocolLib");
        assertEquals("Tansy", nick(run(10, "join Steve en_us vh.hide", "cmd Steve nick")));
        assertEquals("Tansy ", stored());
        run(0, "cmd Steve unnick");
        assertEquals("", stored());
    }

    @Test
    void aWrongMysqlPasswordLeavesPersistenceOff() throws Exception {
        // Replacing '' sets the password to wrong; the failed connection leaves VIPHide.mysql null
        // and nicking still works.
        start(MYSQL.replace("''", "wrong"), "ProtocolLib");
        assertNull(VIPHide.mysql);
        nick(run(10, "join Steve en_us vh.hide", "cmd Steve nick"));
    }
}
