// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server thread, the one that runs the commands. */
public interface BukkitScheduler
{
    /** Runs the task once, on the server thread's next turn. */
    void runTask(Plugin plugin, Runnable task);
}
