// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection
{
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    protected FileConfiguration(Map<String, Object> values)
    {
        super(values, new LinkedHashMap<>());
    }

    public FileConfigurationOptions options()
    {
        return options;
    }

    public abstract void save(File file) throws IOException;
}
