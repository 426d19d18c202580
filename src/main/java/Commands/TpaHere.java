/*
 * Sends a TPA Here request, asking a named online player to come to the caller. onCommand checks
 * the target and that no TPA Here is already pending for them, tells the caller, then hands off to
 * invite. invite records target to sender in PureTpa.tpaheres, messages the target and starts a
 * one-shot Swing timer for expiry. The static expiries map keeps each target's latest timer
 * callback so that only the newest invite can expire its entry.
 */
package Commands;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Timer;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TpaHere implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);
    /** The timer callback of each target's latest TPA Here, so an older one leaves a newer request alone. */
    static HashMap<Player, ActionListener> expiries = new HashMap<>();

    public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            // Permission is checked only while use-perms is true in the config.
            if (player.hasPermission("puretpa.here") || !plugin.getConfig().getBoolean("use-perms"))
            {
                if (args.length == 1)
                {
                    Player tpaTarget = Bukkit.getPlayer(args[0]);
                    // Since getPlayer found the caller, tpaTarget is not null in the TPA-Self
                    // branch reached from here.
                    if (tpaTarget != player)
                    {
                        // A null from getPlayer means no online player matched, so the Not-Online
                        // message names the typed args[0].
                        if (tpaTarget != null && tpaTarget.isOnline())
                        {
                            // Pending TPAs and TPA Heres are kept apart: a target with a pending
                            // TPA can still get a TPA Here, while a second TPA Here is refused
                            // with the shared TPA-PendingRequest message.
                            if (PureTpa.tpaheres.get(tpaTarget) == null)
                            {
                                // The caller's messages are sent here and the target's in invite,
                                // so invite itself tells the sender nothing until expiry.
                                player.sendMessage(CustomConfig.get().getString("TPAHere-Request-PlayerMsg-1").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                player.sendMessage(CustomConfig.get().getString("TPAHere-Request-PlayerMsg-2").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                invite(plugin, player, tpaTarget);
                            }
                            else
                            {
                                player.sendMessage(CustomConfig.get().getString("TPA-PendingRequest").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                            }
                        }
                        else
                        {
                            player.sendMessage(CustomConfig.get().getString("Not-Online").replace("%player%", player.getName()).replace("%target%", args[0]).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        }
                    }
                    else
                    {
                        player.sendMessage(CustomConfig.get().getString("TPA-Self").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                    }
                }
                else
                {
                    player.sendMessage(CustomConfig.get().getString("TPA-NoTarget").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                }
            }
            else
            {
                player.sendMessage(CustomConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
            }
        }

        return true;
    }

    /**
     * Puts the TPA Here invite from player to tpaTarget, tells the target, and lets the invite
     * expire after invite-expire; /tpahereall uses it too.
     */
    static void invite(Plugin plugin, Player player, Player tpaTarget)
    {
        // invite does not check for an existing entry. A put for a target that already has one
        // replaces the sender, and the older timer callback then finds that expiries no longer
        // holds it and leaves the new invite alone.
        PureTpa.tpaheres.put(tpaTarget, player);
        tpaTarget.sendMessage(CustomConfig.get().getString("TPAHere-Request-TargetMsg-1").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
        tpaTarget.sendMessage(CustomConfig.get().getString("TPAHere-Request-TargetMsg-2").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
        // Swing timers count in milliseconds, so a setting of 60000 lets the invite wait one
        // minute.
        int delay = plugin.getConfig().getInt("invite-expire");

        ActionListener taskPerformer = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The timer fires on the AWT event thread, so the expiry is handed
                // to the server thread, which runs the commands too.
                Bukkit.getScheduler().runTask(plugin, () ->
                {
                    // Expires only while the invite for the target is still
                    // this one, not a newer one from this or another sender.
                    if (expiries.remove(tpaTarget, this) && PureTpa.tpaheres.get(tpaTarget) == player)
                    {
                        // Only the sender is told; removing the entry lets the target receive a
                        // new TPA Here.
                        player.sendMessage(CustomConfig.get().getString("Request-Expired").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                        PureTpa.tpaheres.remove(tpaTarget);
                    }
                });
            }
        };
        // Runs on the AWT event thread, separate from the server's main
        // thread; the callback hands the expiry on to that one.
        expiries.put(tpaTarget, taskPerformer);
        // The delay also sets the first firing, and setRepeats(false) makes the timer fire once,
        // giving each invite a single expiry callback.
        Timer tpaExpire = new Timer(delay, taskPerformer);
        tpaExpire.start();
        tpaExpire.setRepeats(false);
    }
}
