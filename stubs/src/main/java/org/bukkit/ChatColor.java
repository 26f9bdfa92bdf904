/* Bukkit API stand-in. */
package org.bukkit;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static ChatColor getByChar(String code) {
        for (ChatColor c : values()) {
            if (code != null && code.length() == 1 && Character.toLowerCase(code.charAt(0)) == c.code) return c;
        }
        return null;
    }

    /**
     * Keeps the code's case: &A gives §A here, but §a in Bukkit.
     */
    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
