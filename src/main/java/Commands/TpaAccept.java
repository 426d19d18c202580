/*
 * Accepts a request pending for the calling player, using the shared maps PureTpa.tpas and
 * PureTpa.tpaheres, both keyed by the invited player and holding the sender. A TPA is served
 * before a TPA Here: the sender of a TPA is moved to the accepter, while the accepter of a TPA
 * Here is moved to its sender. Only the served entry is removed.
 */
package Commands;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TpaAccept implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);

    public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            // With use-perms false in the config, every player may accept whatever permissions
            // they hold.
            if (player.hasPermission("puretpa.accept") || !plugin.getConfig().getBoolean("use-perms"))
            {
                Player tpaInviter = PureTpa.tpas.get(player);
                Player tpaHereInviter = PureTpa.tpaheres.get(player);

                if (tpaInviter == null && tpaHereInviter == null)
                {
                    // Placeholders are filled before & becomes §, so colour codes written with &
                    // in the prefix are converted too; a prefix of &b[Tpa] is shown as §b[Tpa].
                    player.sendMessage(CustomConfig.get().getString("TPA-AcceptError").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                }
                else if (tpaInviter != null)
                {
                    // Only the TPA is handled on this call; a TPA Here pending at the same time
                    // stays in tpaheres, and a second accept serves it.
                    tpaInviter.teleport(player);
                    player.sendMessage(CustomConfig.get().getString("TPA-PlayerAccept").replace("%player%", player.getName()).replace("%target%", tpaInviter.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    tpaInviter.sendMessage(CustomConfig.get().getString("TPA-TargetAccept").replace("%player%", player.getName()).replace("%target%", tpaInviter.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    PureTpa.tpas.remove(player);
                }
                else if (tpaHereInviter != null)
                {
                    player.teleport(tpaHereInviter);
                    player.sendMessage(CustomConfig.get().getString("TPAHere-PlayerAccept").replace("%player%", player.getName()).replace("%target%", tpaHereInviter.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    tpaHereInviter.sendMessage(CustomConfig.get().getString("TPAHere-TargetAccept").replace("%player%", player.getName()).replace("%target%", tpaHereInviter.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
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
