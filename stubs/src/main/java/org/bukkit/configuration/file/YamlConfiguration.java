// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
    private YamlConfiguration(Map<String, Object> values)
    {
        super(values);
    }

    /** The file's values; an empty configuration when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file)
    {
        Map<String, Object> values = null;
        if (file.exists())
        {
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
            {
                values = new Yaml().load(in);
            }
            catch (IOException | RuntimeException e)
            {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return new YamlConfiguration(values == null ? new LinkedHashMap<>() : values);
    }

    /** Writes the values, and with copyDefaults(true) also the defaults that the values lack. */
    @Override
    public void save(File file) throws IOException
    {
        if (options().copyDefaults())
        {
            defaults.forEach(values::putIfAbsent);
        }
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
        {
            new Yaml(style).dump(values, out);
        }
    }
}
