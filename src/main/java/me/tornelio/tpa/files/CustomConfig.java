/*
 * Keeps one messages file and its parsed contents in static fields that all callers share. setup
 * must run first, since get, save and reload all use what it sets. reload rereads the same file
 * and drops any unsaved changes.
 */
package me.tornelio.tpa.files;

import java.io.File;
import java.io.IOException;

import me.tornelio.tpa.PureTpa;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's messages, kept in messages.yml in its data folder.
 */
public class CustomConfig
{
    private static File file;
    private static FileConfiguration customFile;

    // Opens messages.yml, creating an empty one when it is missing.
    public static void setup()
    {
        file = new File(PureTpa.getPlugin(PureTpa.class).getDataFolder(), "messages.yml");
        if (!file.exists())
        {
            try
            {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            catch (IOException e)
            {
                System.out.println("[PureTpa] Could not create messages.yml: " + e);
            }
        }
        // This runs even when creating the file failed, and the loader then gives an empty
        // configuration.
        customFile = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration get()
    {
        return customFile;
    }

    public static void save()
    {
        try
        {
            // With copyDefaults set, the defaults that the file lacks are written too.
            customFile.save(file);
        }
        catch (IOException e)
        {
            System.out.println("[PureTpa] Could not save messages.yml: " + e);
        }
    }

    public static void reload()
    {
        customFile = YamlConfiguration.loadConfiguration(file);
    }
}
