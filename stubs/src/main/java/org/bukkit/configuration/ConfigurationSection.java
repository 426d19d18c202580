// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.configuration;

import java.util.Map;

/** Values read from a file, each key falling back to its default when the file lacks it. */
public class ConfigurationSection
{
    protected final Map<String, Object> values;
    protected final Map<String, Object> defaults;

    protected ConfigurationSection(Map<String, Object> values, Map<String, Object> defaults)
    {
        this.values = values;
        this.defaults = defaults;
    }

    public Object get(String path)
    {
        // Paths are flat keys here; Bukkit splits them on dots into nested sections.
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(get(path));
    }

    public void addDefault(String path, Object value)
    {
        defaults.put(path, value);
    }
}
