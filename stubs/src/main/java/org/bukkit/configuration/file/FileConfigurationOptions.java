// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions
{
    private boolean copyDefaults;

    public boolean copyDefaults()
    {
        return copyDefaults;
    }

    /** With true, saving writes the defaults that the file lacks. */
    public FileConfigurationOptions copyDefaults(boolean value)
    {
        copyDefaults = value;
        return this;
    }
}
