package me.QuaroLio.VIPHide.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.gson.JsonParser;

/**
 * Asks the account service (system property viphide.accounts) for the UUID of a name; null when
 * it knows no such name or cannot be reached.
 */
public class UUIDFetcher {

    public static UUID getUUID(String name) {
        try (Reader in = open(System.getProperty("viphide.accounts", "https://api.mojang.com") + "/users/profiles/minecraft/" + name)) {
            String id = JsonParser.parseReader(in).getAsJsonObject().get("id").getAsString();
            return UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The body of a GET answered with 200; any other answer throws.
     */
    public static Reader open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) throw new IOException(url + " answered " + c.getResponseCode());
        return new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8);
    }
}
