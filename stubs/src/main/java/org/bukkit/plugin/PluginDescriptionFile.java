/* Bukkit API stand-in. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {

    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        // No field is checked here; Bukkit rejects a plugin.yml that lacks name, version or main.
        map = new Yaml().load(stream);
    }

    public PluginDescriptionFile(String name, String version, String main) {
        map = Map.of("name", name, "version", version, "main", main);
    }

    public String getName() {
        return (String) map.get("name");
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return (String) map.get("main");
    }

    public List<String> getSoftDepend() {
        return (List<String>) map.getOrDefault("softdepend", List.of());
    }

    public Map<String, Object> getCommands() {
        return (Map<String, Object>) map.getOrDefault("commands", Map.of());
    }
}
