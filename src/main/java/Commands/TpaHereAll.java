package Commands;

import java.awt.event.ActionListener;

import javax.swing.Timer;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.Bukkit;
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

    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String cmd, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            if (player.hasPermission("puretpa.hereall") || !plugin.getConfig().getBoolean("use-perms"))
            {
                for (Player tpaTarget : Bukkit.getOnlinePlayers())
                {
                    // A player that already has a pending TPA Here keeps it.
                    if (tpaTarget != player && PureTpa.tpaheres.get(tpaTarget) == null)
                    {
                        PureTpa.tpaheres.put(tpaTarget, player);
                        tpaTarget.sendMessage(CustomConfig.get().getString("TPAHere-Request-TargetMsg-1").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        tpaTarget.sendMessage(CustomConfig.get().getString("TPAHere-Request-TargetMsg-2").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        int delay = plugin.getConfig().getInt("invite-expire");

                        ActionListener taskPerformer = new ActionListener()
                        {
                            public void actionPerformed(java.awt.event.ActionEvent evt)
                            {
                                // Expires only while the invite for the target is still this sender's.
                                if (PureTpa.tpaheres.get(tpaTarget) == player)
                                {
                                    player.sendMessage(CustomConfig.get().getString("Request-Expired").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                    PureTpa.tpaheres.remove(tpaTarget);
                                }
                            }
                        };
                        Timer tpaExpire = new Timer(delay, taskPerformer);
                        tpaExpire.setRepeats(false);
                        tpaExpire.start();
                    }
                }
                player.sendMessage(CustomConfig.get().getString("TPAHereAll").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
            }
            else
            {
                player.sendMessage(CustomConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
            }
        }

        return true;
    }
}
