/* Bukkit API stand-in: runs tasks on the main thread by tick, async tasks on their own thread. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    private record Task(long due, Runnable task) implements BukkitTask {
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task t = new Task(tick + Math.max(1, delay), task);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        new Thread(task).start();
        return new Task(tick, task);
    }

    /** One tick of the main thread: runs the tasks that are due. */
    public void tick() {
        tick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.due <= tick) {
                tasks.remove(t);
                t.task.run();
            }
        }
    }
}
