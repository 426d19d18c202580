/*
 * Sends a TPA request from the calling player to a named online player. It records target to
 * sender in the shared PureTpa.tpas map, messages both players, and starts a one-shot Swing timer
 * that clears the entry after invite-expire. The static expiries map keeps each target's latest
 * timer callback. The callback, run on the server thread, acts only while it is still that latest
 * one and the map still holds this sender. Accepting, denying or cancelling removes the map entry,
 * which leaves a later callback with nothing to do.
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

public class TpaCommand implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);
    /** The timer callback of each target's latest TPA, so an older one leaves a newer request alone. */
    static HashMap<Player, ActionListener> expiries = new HashMap<>();

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            // Permission is checked only while use-perms is true in the config.
            if (player.hasPermission("puretpa.tpa") || !plugin.getConfig().getBoolean("use-perms"))
            {
                if (args.length == 1)
                {
                    Player tpaTarget = Bukkit.getPlayer(args[0]);
                    // The self check comes before the online check; since getPlayer found the
                    // caller, tpaTarget is not null in the TPA-Self branch.
                    if (tpaTarget != player)
                    {
                        // getPlayer returns null when no online player matches, so the Not-Online
                        // message names the typed args[0] rather than tpaTarget.
                        if (tpaTarget != null && tpaTarget.isOnline())
                        {
                            // One pending TPA per target: any further sender, the same one
                            // included, gets TPA-PendingRequest until the entry is accepted,
                            // denied, cancelled or expired.
                            if (PureTpa.tpas.get(tpaTarget) == null)
                            {
                                // Keyed by the target, since accept and deny look the entry up by
                                // the player who runs them.
                                PureTpa.tpas.put(tpaTarget, player);
                                player.sendMessage(CustomConfig.get().getString("TPA-Request-PlayerMsg-1").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                player.sendMessage(CustomConfig.get().getString("TPA-Request-PlayerMsg-2").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                tpaTarget.sendMessage(CustomConfig.get().getString("TPA-Request-TargetMsg-1").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                tpaTarget.sendMessage(CustomConfig.get().getString("TPA-Request-TargetMsg-2").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                // Swing timers count in milliseconds, so a setting of 30000
                                // expires the request after 30 seconds.
                                int delay = plugin.getConfig().getInt("invite-expire");

                                ActionListener taskPerformer = new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent evt)
                                    {
                                        // The timer fires on the AWT event thread, so the expiry
                                        // is handed to the server thread, which runs the commands
                                        // too.
                                        Bukkit.getScheduler().runTask(plugin, () ->
                                        {
                                            // Expires only while the request for the target is
                                            // still this one, not a newer one from this or another
                                            // sender.
                                            if (expiries.remove(tpaTarget, this) && PureTpa.tpas.get(tpaTarget) == player)
                                            {
                                                // Only the sender is told; removing the entry then
                                                // lets the target receive a new TPA.
                                                player.sendMessage(CustomConfig.get().getString("Request-Expired").replace("%player%", player.getName()).replace("%target%", tpaTarget.getName()).replace("%prefix%", plugin.getConfig().getString("prefix")).replace("&", "§"));
                                                PureTpa.tpas.remove(tpaTarget);
                                            }
                                        });
                                    }
                                };
                                // The Swing timer fires on the AWT event thread, not the server
                                // thread, so the callback only hands the expiry on.
                                expiries.put(tpaTarget, taskPerformer);
                                // The delay is also the first firing delay, and setRepeats(false)
                                // makes the timer fire once, so each request gets a single expiry
                                // callback.
                                Timer tpaExpire = new Timer(delay, taskPerformer);
                                tpaExpire.start();
                                tpaExpire.setRepeats(false);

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

        // Returning true tells Bukkit the command was handled, so its usage text is never shown.
        return true;
    }
}
