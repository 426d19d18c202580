// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin
{
    File getDataFolder();

    FileConfiguration getConfig();

    void reloadConfig();
}
