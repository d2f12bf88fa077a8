// Stand-in for the Paper server: loads the plug-in that plugin.yml names, ticks 20 times a second
// on one thread, and runs each line read from standard input as a player's action (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {

    // Blocks that hold a tile entity once placed
    private static final Set<String> TILE_BLOCKS = Set.of("chest", "furnace", "hopper");

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final Deque<Long> tickTimes = new ArrayDeque<>();
    private final CommandSender console = message -> print("Server", message);
    private volatile long ticks = 0;

    public StandInServer() throws Exception {
        Bukkit.setServer(this);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        // plugin.yml: "main: CLASS", and each command as a key under "commands:"
        String main = null;
        String section = "";
        for (String line : new String(loader.getResourceAsStream("plugin.yml").readAllBytes(),
                StandardCharsets.UTF_8).split("\n")) {
            // Only top-level keys and two-space-indented command names are read, where Paper
            // parses plugin.yml as full YAML.
            String[] kv = line.split(":", 2);
            if (line.matches("\\S.*")) {
                section = kv[0];
                if (section.equals("main")) main = kv[1].trim();
            } else if (section.equals("commands") && line.matches("  \\S.*")) {
                commands.put(kv[0].trim(), new PluginCommand());
            }
        }
        String mainClass = main;
        // Only onEnable is called; Paper also calls onLoad before it and onDisable at shutdown.
        thread.submit(() -> {
            ((JavaPlugin) Class.forName(mainClass, true, loader).getDeclaredConstructor().newInstance()).onEnable();
            return null;
        }).get();

        tickTimes.add(System.nanoTime());
        thread.scheduleAtFixedRate(this::tick, 50, 50, TimeUnit.MILLISECONDS);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            server.run(line);
        }
        server.thread.shutdown();
    }

    private void tick() {
        ticks++;
        tickTimes.addLast(System.nanoTime());
        if (tickTimes.size() > 101) tickTimes.removeFirst();
        // Each task's next tick and period
        tasks.forEach((task, next) -> {
            if (ticks >= next[0]) {
                next[0] += next[1];
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
        synchronized (this) {
            notifyAll();
        }
    }

    // Runs one typed line on the server thread; "wait TICKS" waits for that many ticks to pass
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            if (a[0].equals("wait")) {
                long until = ticks + number(a, 1);
                synchronized (this) {
                    while (ticks < until) wait();
                }
            } else if (!a[0].isEmpty()) {
                thread.submit(() -> perform(a)).get();
            }
        } catch (Exception e) {
            System.out.println("Error: " + (e instanceof ExecutionException ? e.getCause() : e).getMessage());
        }
    }

    private void perform(String[] a) {
        switch (a[0]) {
            case "join" -> {
                String name = arg(a, 1);
                UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
                // Every join starts at x 0, z 0, unlike Paper, which restores a returning player's
                // saved position.
                Player p = new Player(name, uuid, new Location(world, 0, 0));
                players.put(name, p);
                pluginManager.callEvent(new PlayerJoinEvent(p));
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player(a, 1)));
                players.remove(a[1]);
            }
            case "chat" -> {
                // The message must be given but goes nowhere, since this event carries no text.
                // The event is fired on the server thread, where Paper fires player chat
                // asynchronously.
                arg(a, 2);
                pluginManager.callEvent(new AsyncPlayerChatEvent(player(a, 1)));
            }
            case "cmd" -> {
                Player p = player(a, 1);
                String label = arg(a, 2).replaceFirst("^/", "");
                // Fired without the command text and unable to cancel the dispatch that follows,
                // unlike Paper's event.
                pluginManager.callEvent(new PlayerCommandPreprocessEvent(p));
                dispatch(p, label, Arrays.copyOfRange(a, 3, a.length));
            }
            case "move" -> {
                Player p = player(a, 1);
                Location to = new Location(world, number(a, 2), number(a, 3));
                pluginManager.callEvent(new PlayerMoveEvent(p, to));
                p.teleport(to);
            }
            case "place", "break" -> {
                String block = arg(a, 2);
                Chunk chunk = player(a, 1).getLocation().getChunk();
                if (a[0].equals("place")) {
                    pluginManager.callEvent(new BlockPlaceEvent());
                    if (TILE_BLOCKS.contains(block)) chunk.addTileEntity(block);
                } else {
                    pluginManager.callEvent(new BlockBreakEvent());
                    // Removes one tile entity of that name from the player's chunk, whereas Paper
                    // removes the one at the broken block's position.
                    chunk.removeTileEntity(block);
                }
            }
            case "death" -> {
                Player p = player(a, 1);
                p.setKiller(a.length > 2 ? player(a, 2) : null);
                pluginManager.callEvent(new PlayerDeathEvent(p));
            }
            default -> dispatch(console, a[0], Arrays.copyOfRange(a, 1, a.length));
        }
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, label, args);
        }
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException(a[0] + ": missing argument " + i);
        return a[i];
    }

    private static int number(String[] a, int i) {
        try {
            return Integer.parseInt(arg(a, i));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(a[0] + ": bad number " + a[i]);
        }
    }

    private Player player(String[] a, int i) {
        Player p = players.get(arg(a, i));
        if (p == null) throw new IllegalArgumentException(a[0] + ": " + a[i] + " is not online");
        return p;
    }

    // What a player or the console is sent: one line, colour codes stripped
    public static void print(String name, String text) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(text));
    }

    // Ticks per second measured over the last 100 ticks
    public double getTPS() {
        // Not Paper's minute-long averages: 101 stamps spanning 5e9 ns give 100 * 1e9 / 5e9 = 20.
        return (tickTimes.size() - 1) * 1e9 / (tickTimes.getLast() - tickTimes.getFirst());
    }

    public void runTaskTimer(Runnable task, long delay, long period) {
        tasks.put(task, new long[] { ticks + delay, period });
    }

    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public World getWorld() { return world; }
    public PluginManager getPluginManager() { return pluginManager; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
}
