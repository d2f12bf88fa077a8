/*
 * Builds a chat report of server statistics for the player who runs the command, reading values
 * from the stats task, from ServerStats and from static getters on the listener classes. onCommand
 * sends a strikethrough separator and a title, then six sections (player activity, performance,
 * activity, world, combat, server). Each section is a bold yellow heading, its stat lines and a
 * blank line. Every stat line comes from stat, which pairs a label and value with hover text.
 * Values pass through formatDouble, formatTime or formatUptime first. Nothing is cached, so each
 * run shows the values current at that moment.
 */
package xyz.lorrano.dotStats.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.lorrano.dotStats.Main;
import xyz.lorrano.dotStats.data.ServerStats;
import xyz.lorrano.dotStats.listeners.ChatListener;
import xyz.lorrano.dotStats.listeners.CombatListener;
import xyz.lorrano.dotStats.listeners.PlayerListener;
import xyz.lorrano.dotStats.listeners.WorldListener;
import xyz.lorrano.dotStats.tasks.StatsTask;

public class DotStatCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Senders that are not players, such as the console, get no output. Returning true still
        // marks the command as handled, so Bukkit shows no usage message.
        if (!(sender instanceof Player p)) return true;

        // The task is fetched once and shared by the player-activity, performance and uptime lines
        // below.
        StatsTask stats = Main.getInstance().getStatsTask();

        // The same separator string opens and closes the report; §8 is dark gray and §m
        // strikethrough.
        String line = "§8§m----------------------------------------";

        p.sendMessage(line);
        p.sendMessage("§a§lSERVER STATS §7(server analytics)");
        p.sendMessage("");

        // ================= PLAYER =================
        p.spigot().sendMessage(new ComponentBuilder("§e§lPlayer Activity").create());

        // Stat lines go through spigot().sendMessage as components because a plain sendMessage
        // string cannot carry the hover text.
        p.spigot().sendMessage(stat(
                "Peak Players",
                String.valueOf(stats.getPeakPlayers()),
                "Highest number of players online at the same time"
        ));

        p.spigot().sendMessage(stat(
                "Avg Players",
                formatDouble(stats.getAveragePlayers()),
                "Average online players over time"
        ));

        p.spigot().sendMessage(stat(
                "Total Joins",
                String.valueOf(PlayerListener.getTotalJoins()),
                "Total number of player joins since startup"
        ));

        p.spigot().sendMessage(stat(
                "Unique Players",
                String.valueOf(PlayerListener.getUniquePlayers()),
                "Distinct players who joined the server"
        ));

        p.spigot().sendMessage(stat(
                "Avg Session",
                formatTime(stats.getAvgSession()),
                "Average time a player stays online per session"
        ));

        p.sendMessage("");

        // ================= PERFORMANCE =================
        p.spigot().sendMessage(new ComponentBuilder("§e§lPerformance").create());

        p.spigot().sendMessage(stat(
                "TPS",
                formatDouble(stats.getTPS()),
                "Ticks Per Second\n20 = perfect\n<18 = lag"
        ));

        p.spigot().sendMessage(stat(
                "MSPT",
                formatDouble(stats.getMSPT()),
                "Milliseconds Per Tick\nLower is better\n~50ms = ideal"
        ));

        // RAM is shown as the raw number with " MB" appended, without decimal formatting.
        p.spigot().sendMessage(stat(
                "RAM",
                stats.getRam() + " MB",
                "Memory currently used by the server"
        ));

        p.spigot().sendMessage(stat(
                "Entities",
                String.valueOf(stats.getEntities()),
                "Total loaded entities in all worlds"
        ));

        p.spigot().sendMessage(stat(
                "Tile Entities",
                String.valueOf(stats.getTileEntities()),
                "Chests, furnaces, hoppers, etc."
        ));

        p.sendMessage("");

        // ================= ACTIVITY =================
        p.spigot().sendMessage(new ComponentBuilder("§e§lActivity").create());

        p.spigot().sendMessage(stat(
                "Chat Messages",
                String.valueOf(ChatListener.getChatCount()),
                "Total chat messages sent since startup"
        ));

        p.spigot().sendMessage(stat(
                "Commands Used",
                String.valueOf(ChatListener.getCommandCount()),
                "Total commands executed by players"
        ));

        p.spigot().sendMessage(stat(
                "Top Chat (player)",
                String.valueOf(ChatListener.getTopChat()),
                "Highest number of messages by a single player"
        ));

        p.spigot().sendMessage(stat(
                "Top Commands (player)",
                String.valueOf(ChatListener.getTopCommands()),
                "Most commands used by a single player"
        ));

        p.sendMessage("");

        // ================= WORLD =================
        p.spigot().sendMessage(new ComponentBuilder("§e§lWorld Activity").create());

        p.spigot().sendMessage(stat(
                "New Chunks",
                String.valueOf(WorldListener.getGeneratedChunks()),
                "Chunks generated since server start"
        ));

        p.spigot().sendMessage(stat(
                "Blocks Broken",
                String.valueOf(WorldListener.getBlocksBroken()),
                "Total blocks broken by players"
        ));

        p.spigot().sendMessage(stat(
                "Blocks Placed",
                String.valueOf(WorldListener.getBlocksPlaced()),
                "Total blocks placed by players"
        ));

        p.spigot().sendMessage(stat(
                "Chunk Activity",
                String.valueOf(WorldListener.getMostActiveChunk()),
                "Highest activity score of any chunk"
        ));

        p.sendMessage("");

        // ================= COMBAT =================
        p.spigot().sendMessage(new ComponentBuilder("§e§lCombat").create());

        p.spigot().sendMessage(stat(
                "Kills",
                String.valueOf(CombatListener.getKills()),
                "Total player kills"
        ));

        p.spigot().sendMessage(stat(
                "Deaths",
                String.valueOf(CombatListener.getDeaths()),
                "Total player deaths"
        ));

        p.sendMessage("");

        // ================= SERVER =================
        p.spigot().sendMessage(new ComponentBuilder("§e§lServer").create());

        p.spigot().sendMessage(stat(
                "Uptime",
                formatUptime(stats.getUptime()),
                "How long the server has been running"
        ));

        p.spigot().sendMessage(stat(
                "DAU",
                String.valueOf(ServerStats.getDAU()),
                "Daily Active Users\nUnique players today"
        ));

        p.spigot().sendMessage(stat(
                "WAU",
                String.valueOf(ServerStats.getWAU()),
                "Weekly Active Users\nUnique players last 7 days"
        ));

        p.sendMessage(line);

        return true;
    }

    /**
     * Builds one " label: value" line, with the label in gray and the value in white. The hover
     * text appears in gray while the cursor is over the line, and each \n in it starts a new
     * tooltip line.
     */
    private TextComponent stat(String label, String value, String hover) {
        TextComponent msg = new TextComponent(
                " §7" + label + ": §f" + value
        );
        msg.setHoverEvent(new HoverEvent(
                HoverEvent.Action.SHOW_TEXT,
                new ComponentBuilder(hover)
                        .color(ChatColor.GRAY)
                        .create()
        ));
        return msg;
    }

    private String formatDouble(double d) {
        // Rounds to two decimals using the default locale, so 19.996 becomes "20.00", and some
        // locales print a comma as the decimal separator.
        return String.format("%.2f", d);
    }

    private String formatTime(long millis) {
        // Integer division truncates at each step. For example, 3,725,400 ms gives 3725 s, then 62
        // min, then 1 h, printed as "1h 2m 5s". Hours are never folded into days.
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        return hours + "h " + (minutes % 60) + "m " + (seconds % 60) + "s";
    }

    private String formatUptime(long seconds) {
        // For example, 7,380 s gives 123 min and 2 h, printed as "2h 3m". Leftover seconds are
        // dropped.
        long minutes = seconds / 60;
        long hours = minutes / 60;
        return hours + "h " + (minutes % 60) + "m";
    }
}
