/*
 * Refuses the requests pending for the calling player. The TPA entry in PureTpa.tpas and the TPA
 * Here entry in PureTpa.tpaheres are checked in turn, and each one present is removed after both
 * players are told. Nobody is moved, and a player with nothing pending gets no reply.
 */
package Commands;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TpaDeny implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);

    public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            if (player.hasPermission("puretpa.deny") || !plugin.getConfig().getBoolean("use-perms"))
            {
                Player tpaInviter = PureTpa.tpas.get(player);
                Player tpaHereInviter = PureTpa.tpaheres.get(player);
                if (tpaInviter != null)
                {
                    player.sendMessage(CustomConfig.get().getString("TPA-TargetDeny").replace("%player%", player.getName()).replace("%target%", tpaInviter.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    tpaInviter.sendMessage(CustomConfig.get().getString("TPA-PlayerDeny").replace("%player%", player.getName()).replace("%target%", tpaInviter.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    PureTpa.tpas.remove(player);
                }
                // Not an else, unlike accept, so one deny clears a pending TPA and a pending TPA
                // Here together.
                if (tpaHereInviter != null)
                {
                    // These texts are written in the code with § colour codes instead of being
                    // read from CustomConfig, so the prefix setting does not apply to them.
                    player.sendMessage("§b§l>§3§l>§f You have denied the TPA Here request from §b" + tpaHereInviter.getName() + "§f.");
                    tpaHereInviter.sendMessage("§b§l>§3§l>§f §b" + player.getName() + " §fhas denied your TPA Here request.");
                    PureTpa.tpaheres.remove(player);
                }
            }
            else
            {
                player.sendMessage(CustomConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
            }
        }

        return true;
    }
}
