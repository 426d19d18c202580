// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
    /** The online players by lower-case name; the stand-in server fills it. */
    static final Map<String, Player> players = new LinkedHashMap<>();
    /** The scheduler of the stand-in server that runs now. */
    static BukkitScheduler scheduler;

    private Bukkit()
    {
    }

    /** The online player of that name, in any case, or null. */
    public static Player getPlayer(String name)
    {
        // Exact names only, in any case; Bukkit also matches the start of a name.
        return players.get(name.toLowerCase());
    }

    public static Collection<? extends Player> getOnlinePlayers()
    {
        return players.values();
    }

    public static BukkitScheduler getScheduler()
    {
        return scheduler;
    }
}
