package Commands;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Sends a TPA Here invite to every other online player that has none pending; each expires as a
 * /tpahere invite does.
 */
public class TpaHereAll implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);

    public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args)
    {
        // A sender that is not a player, such as the console, gets no reply and no invites are
        // sent.
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            // With use-perms false in config.yml, every player may invite all, with or without
            // puretpa.hereall.
            if (player.hasPermission("puretpa.hereall") || !plugin.getConfig().getBoolean("use-perms"))
            {
                for (Player tpaTarget : Bukkit.getOnlinePlayers())
                {
                    // A player that already has a pending TPA Here keeps it.
                    if (tpaTarget != player && PureTpa.tpaheres.get(tpaTarget) == null)
                    {
                        TpaHere.invite(plugin, player, tpaTarget);
                    }
                }
                // Sent even when nobody was invited, such as when the sender is alone online or
                // every other player already has a TPA Here pending.
                player.sendMessage(CustomConfig.get().getString("TPAHereAll").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
            }
            else
            {
                player.sendMessage(CustomConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
            }
        }

        // Always true, since returning false would make Bukkit print the command's usage text.
        return true;
    }
}
