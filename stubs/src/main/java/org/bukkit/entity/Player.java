// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
    boolean hasPermission(String name);

    boolean isOnline();

    /** Moves this player to the other player's place. */
    boolean teleport(Player destination);
}
