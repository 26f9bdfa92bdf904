/* Bukkit API stand-in: a YAML configuration; dotted paths name nested sections. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {

    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private Map<String, Object> root;

    public FileConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = new Yaml().load(reader);
        } catch (IOException e) {
            // No file yet: an empty configuration.
        }
        if (root == null) root = new LinkedHashMap<>();
    }

    private Map<String, Object> section(String path, boolean create) {
        Map<String, Object> map = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && map != null; i++) {
            if (create) map.putIfAbsent(keys[i], new LinkedHashMap<>());
            map = (Map<String, Object>) map.get(keys[i]);
        }
        return map;
    }

    private Object get(String path) {
        Map<String, Object> map = section(path, false);
        return map == null ? null : map.get(path.substring(path.lastIndexOf('.') + 1));
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * A null value is stored and saved as null; Bukkit's set removes the key instead.
     */
    public void set(String path, Object value) {
        section(path, true).put(path.substring(path.lastIndexOf('.') + 1), value);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(v -> list.add(String.valueOf(v)));
        return list;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Only the header's first line gets the comment mark; Bukkit marks each line of a
        // multi-line header.
        Files.writeString(file.toPath(), (options.header == null ? "" : "# " + options.header + "\n") + new Yaml(dump).dump(root));
    }
}
