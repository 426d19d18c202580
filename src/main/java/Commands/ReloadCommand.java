/*
 * Rereads both the message file, through CustomConfig.reload, and the plugin config, through
 * reloadConfig. It does so for a player holding puretpa.admin or for any sender that is not a
 * player, such as the console.
 */
package Commands;

import me.tornelio.tpa.PureTpa;
import me.tornelio.tpa.files.CustomConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ReloadCommand implements CommandExecutor
{
    Plugin plugin = PureTpa.getPlugin(PureTpa.class);

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player)
        {
            Player player = (Player) sender;
            // A player without the permission gets no reply and nothing is reloaded.
            if (player.hasPermission("puretpa.admin"))
            {
                player.sendMessage("§b[§fPureTpa§3]§e Plugin has reloaded.");
                CustomConfig.reload();
                plugin.reloadConfig();
            }
        }
        else
        {
            System.out.println("[PureTpa] Plugin has reloaded.");
            CustomConfig.reload();
            plugin.reloadConfig();
        }

        return true;
    }

}
