/* Bukkit API stand-in: loads, enables and disables the plug-ins, fires events at their listeners and dispatches their commands. */
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    /** The description of the plug-in being constructed; JavaPlugin takes it before the subclass's fields are set. */
    public static PluginDescriptionFile loading;
    /** The plugins/ folder that holds each plug-in's data folder. */
    public final File folder;
    private List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    public PluginManager(File folder) {
        this.folder = folder;
    }

    public void load(ClassLoader loader, PluginDescriptionFile description) throws ReflectiveOperationException {
        loading = description;
        plugins.add((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance());
    }

    /** Enables each plug-in after the loaded plug-ins that its softdepend names. */
    public void enablePlugins() {
        List<JavaPlugin> todo = new ArrayList<>(plugins);
        plugins = new ArrayList<>();
        while (!todo.isEmpty()) {
            JavaPlugin next = todo.stream().filter(p -> todo.stream().noneMatch(q -> p.getDescription().getSoftDepend().contains(q.getName())))
                    .findFirst().orElse(todo.get(0));
            todo.remove(next);
            plugins.add(next);
            next.setEnabled(true);
        }
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) disablePlugin(plugins.get(i));
    }

    public boolean isPluginEnabled(String name) {
        return plugins.stream().anyMatch(p -> p.getName().equals(name) && p.isEnabled());
    }

    public void disablePlugin(Plugin plugin) {
        if (((JavaPlugin) plugin).isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
            // Only the event handlers go; Bukkit also cancels the plug-in's scheduled tasks.
            handlers.removeIf(h -> h.plugin == plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class register; Bukkit also takes inherited
        // public handler methods.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.info.priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    /** Hands a command to the enabled plug-in whose plugin.yml names it. */
    public void dispatch(CommandSender sender, String label, String[] args) {
        for (JavaPlugin p : plugins) {
            // The result of onCommand is dropped, where Bukkit sends the command's usage on false;
            // aliases are not matched.
            if (p.isEnabled() && p.getDescription().getCommands().containsKey(label)) p.onCommand(sender, new Command(label), label, args);
        }
    }
}
