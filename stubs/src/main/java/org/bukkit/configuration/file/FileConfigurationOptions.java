/* Bukkit API stand-in. */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    String header;

    public FileConfigurationOptions header(String value) {
        header = value;
        return this;
    }
}
