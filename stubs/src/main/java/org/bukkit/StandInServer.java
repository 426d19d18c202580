// Stand-in for a Bukkit server, the host that loads the plug-in: it enables the plug-in that
// plugin.yml names and runs the commands that players type, one line at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer
{
    private final PrintStream out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final JavaPlugin plugin;
    /** The server thread: it runs the typed commands and the scheduler's tasks, one at a time. */
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task ->
    {
        Thread server = new Thread(task, "Server thread");
        server.setDaemon(true);
        return server;
    });
    private final CommandSender console = new CommandSender()
    {
        public void sendMessage(String message)
        {
            out.println("[CONSOLE] " + message);
        }

        public String getName()
        {
            return "CONSOLE";
        }
    };

    /**
     * Puts the players online, each given as name or name=permission,permission, then creates the
     * main class that plugin.yml names, with plugins/name under the working folder as its data
     * folder, and enables it.
     */
    public StandInServer(File workFolder, PrintStream out, String... players) throws IOException, ReflectiveOperationException
    {
        this.out = out;
        // The owner is ignored and the task is queued behind the running command. Bukkit runs it
        // on the next tick and refuses tasks from a disabled plug-in.
        Bukkit.scheduler = (owner, task) -> thread.execute(task);
        Bukkit.players.clear();
        for (String spec : players)
        {
            String[] parts = spec.split("=", 2);
            Set<String> permissions = new HashSet<>(Arrays.asList(parts.length > 1 ? parts[1].split(",") : new String[0]));
            Bukkit.players.put(parts[0].toLowerCase(), new StandInPlayer(parts[0], permissions, Bukkit.players.size() + 1));
        }
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"))
        {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet())
        {
            commands.put(name.toString(), new PluginCommand(name.toString()));
        }
        plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(new File(workFolder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
        out.println("Enabled " + description.get("name") + "; online: " + Bukkit.players.values().stream().map(Player::getName).collect(Collectors.joining(" ")));
    }

    /** Runs one typed line, player command [args] or console command [args], on the server thread. */
    public void run(String line) throws InterruptedException, ExecutionException
    {
        // Blocks until the line has run, so its output is complete when run returns; tasks queued
        // meanwhile run afterwards.
        thread.submit(() -> runNow(line)).get();
    }

    private void runNow(String line)
    {
        String[] words = line.trim().split("\\s+");
        if (words.length < 2)
        {
            out.println("Type: <player> <command> [args], or console <command> [args]");
            return;
        }
        CommandSender sender = words[0].equalsIgnoreCase("console") ? console : Bukkit.getPlayer(words[0]);
        String label = words[1].replaceFirst("^/", "").toLowerCase();
        PluginCommand command = commands.get(label);
        if (sender == null)
        {
            out.println("No player named " + words[0] + " is online");
        }
        else if (command == null)
        {
            out.println("Unknown command: " + label);
        }
        else
        {
            command.execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
        }
    }

    public void stop() throws InterruptedException, ExecutionException
    {
        thread.submit(plugin::onDisable).get();
        thread.shutdownNow();
    }

    /** Arguments: the online players; standard input: the typed lines. */
    public static void main(String[] args) throws Exception
    {
        StandInServer server = new StandInServer(new File("."), System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            server.run(line);
        }
        server.stop();
    }

    /** An online player who stands at a place of its own and holds only the permissions given. */
    private final class StandInPlayer implements Player
    {
        private final String name;
        private final Set<String> permissions;
        private int place;

        StandInPlayer(String name, Set<String> permissions, int place)
        {
            this.name = name;
            this.permissions = permissions;
            this.place = place;
        }

        public String getName()
        {
            return name;
        }

        public void sendMessage(String message)
        {
            out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission)
        {
            return permissions.contains(permission);
        }

        /**
         * Always true, since players never leave this server.
         */
        public boolean isOnline()
        {
            return true;
        }

        public boolean teleport(Player destination)
        {
            place = ((StandInPlayer) destination).place;
            out.println("* " + name + " teleported to " + destination.getName() + ", at place " + place);
            return true;
        }
    }
}
