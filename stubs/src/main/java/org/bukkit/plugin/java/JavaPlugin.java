// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin
{
    /** The one plug-in that the stand-in server has created. */
    private static JavaPlugin enabled;

    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    protected JavaPlugin()
    {
        enabled = this;
    }

    /** Called by the stand-in server before onEnable, with the commands that plugin.yml declares. */
    public final void init(File dataFolder, Map<String, PluginCommand> commands)
    {
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    /**
     * Gives the last plug-in constructed, whatever class is asked for, if the cast holds. Bukkit
     * looks it up by the class's loader and throws for other classes.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz)
    {
        return clazz.cast(enabled);
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    /** Null for a name that plugin.yml does not declare. */
    public PluginCommand getCommand(String name)
    {
        return commands.get(name);
    }

    @Override
    public File getDataFolder()
    {
        return dataFolder;
    }

    @Override
    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    @Override
    public void reloadConfig()
    {
        config = YamlConfiguration.loadConfiguration(configFile());
        try (InputStream in = getClass().getResourceAsStream("/config.yml"))
        {
            Map<String, Object> defaults = in == null ? null : new Yaml().load(in);
            if (defaults != null)
            {
                defaults.forEach(config::addDefault);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void saveConfig()
    {
        try
        {
            getConfig().save(configFile());
        }
        catch (IOException e)
        {
            System.out.println("Could not save " + configFile() + ": " + e);
        }
    }

    /** Writes the jar's config.yml only when the data folder has none yet. */
    public void saveDefaultConfig()
    {
        File file = configFile();
        if (file.exists())
        {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/config.yml"))
        {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath());
        }
        catch (IOException e)
        {
            System.out.println("Could not save " + file + ": " + e);
        }
    }

    private File configFile()
    {
        return new File(dataFolder, "config.yml");
    }
}
