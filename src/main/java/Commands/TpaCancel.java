/*
 * Lets a player withdraw a TPA or TPA Here request they sent to the named player, by removing that
 * player's entry from PureTpa.tpas or PureTpa.tpaheres and telling both of them. An entry is
 * touched only when its stored sender is the caller, so requests sent by others stay as they are.
 */
package Commands;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TpaCancel implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);

    public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            if (player.hasPermission("puretpa.cancel") || !plugin.getConfig().getBoolean("use-perms"))
            {
                // Exactly one argument, the target's name, is expected; none or several give the
                // ChoosePlayer error.
                if (args.length == 1)
                {
                    // Bukkit.getPlayer matches an online player by name and returns null when none
                    // matches.
                    Player tpaTarget = Bukkit.getPlayer(args[0]);
                    // A request counts only when the sender sent it; naming yourself finds
                    // whatever is pending for you.
                    Player tpaInviter = tpaTarget == player || PureTpa.tpas.get(tpaTarget) == player ? PureTpa.tpas.get(tpaTarget) : null;
                    Player tpaHereInviter = tpaTarget == player || PureTpa.tpaheres.get(tpaTarget) == player ? PureTpa.tpaheres.get(tpaTarget) : null;
                    if (tpaInviter != null)
                    {
                        // Reaching the else means the caller named themselves while someone else's
                        // TPA waits for them; that entry is left in place.
                        if (tpaTarget != player)
                        {
                            // Any expiry timer started by TpaCommand still fires later, but it
                            // finds the entry no longer holds this sender and sends nothing.
                            PureTpa.tpas.remove(tpaTarget);
                            player.sendMessage(CustomConfig.get().getString("TPA-PlayerCancel").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                            tpaTarget.sendMessage(CustomConfig.get().getString("TPA-TargetCancel").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        }
                        else
                        {
                            player.sendMessage("You can't cancel yourself.");
                        }
                    }
                    // Not an else: if the caller has both a TPA and a TPA Here pending with the
                    // same target, one cancel removes both and sends both pairs of messages.
                    if (tpaHereInviter != null)
                    {
                        if (tpaTarget != player)
                        {
                            PureTpa.tpaheres.remove(tpaTarget);
                            player.sendMessage(CustomConfig.get().getString("TPAHere-PlayerCancel").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                            tpaTarget.sendMessage(CustomConfig.get().getString("TPAHere-TargetCancel").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        }
                        else
                        {
                            // Same self-named case as above, here for a TPA Here waiting for the
                            // caller.
                            player.sendMessage(CustomConfig.get().getString("TPACancel-Error-SelfCancel").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        }
                    }

                    // Sent only when neither map matched, so it never follows a cancel or a
                    // self-cancel reply.
                    if (tpaInviter == null && tpaHereInviter == null)
                    {
                        player.sendMessage(CustomConfig.get().getString("TPACancel-Error-NoInvite").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    }
                }
                else
                {
                    player.sendMessage(CustomConfig.get().getString("TPACancel-Error-ChoosePlayer").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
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
