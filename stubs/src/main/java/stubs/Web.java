/*
 * Stand-in for the account, session and update services, on loopback, answering from a data file
 * of lines "NAME UUID SKIN-URL" and "RESOURCE VERSION"; else 204. Its signature is a digest.
 */
package stubs;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;

import com.sun.net.httpserver.HttpServer;

public class Web {

    public static HttpServer start(Path data, int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        Base64.Encoder base64 = Base64.getEncoder();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), body = null;
            for (String line : Files.readAllLines(data)) {
                String[] w = line.trim().split("\\s+");
                if (w.length == 2 && (path + "?" + exchange.getRequestURI().getQuery()).equals("/legacy/update.php?resource=" + w[0])) {
                    body = w[1];
                } else if (w.length == 3 && path.equalsIgnoreCase("/users/profiles/minecraft/" + w[0])) {
                    body = "{\"id\":\"" + w[1] + "\",\"name\":\"" + w[0] + "\"}";
                } else if (w.length == 3 && path.equals("/session/minecraft/profile/" + w[1])) {
                    String value = base64.encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + w[2] + "\"}}}").getBytes());
                    // Every profile carries this digest as its signature, whereas the session
                    // service signs with its private key and adds a signature only when the query
                    // asks for unsigned=false.
                    body = "{\"id\":\"" + w[1] + "\",\"name\":\"" + w[0] + "\",\"properties\":[{\"name\":\"textures\",\"value\":\""
                            + value + "\",\"signature\":\"" + base64.encodeToString(sha.digest(value.getBytes())) + "\"}]}";
                }
            }
            exchange.sendResponseHeaders(body == null ? 204 : 200, body == null ? -1 : body.length());
            if (body != null) exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]), Integer.parseInt(args[1]));
    }
}
