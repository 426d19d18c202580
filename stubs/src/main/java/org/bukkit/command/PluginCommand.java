// Stand-in for the Bukkit server API: only the members that the plug-in calls.
package org.bukkit.command;

/** A command that plugin.yml declares; the server runs it through the executor that the plug-in set. */
public final class PluginCommand extends Command
{
    private CommandExecutor executor;

    public PluginCommand(String name)
    {
        super(name);
    }

    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args)
    {
        // Unlike Bukkit, there is no permission check and no usage reply on false.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
