/*
 * Counts chat messages and player commands, both overall and per player UUID, through Bukkit event
 * handlers. Static getters expose the totals and the highest per-player count.
 * AsyncPlayerChatEvent can fire off the main server thread, and the chat counters are an
 * AtomicInteger and a ConcurrentHashMap, which accept updates from any thread.
 */
package xyz.lorrano.dotStats.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ChatListener implements Listener {

    private static final AtomicInteger chatCount = new AtomicInteger();
    private static int commandCount = 0;

    private static final Map<UUID, Integer> playerChat = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> playerCommands = new HashMap<>();

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        chatCount.incrementAndGet();
        // merge stores 1 for a player's first message and otherwise adds 1 to the stored count.
        playerChat.merge(e.getPlayer().getUniqueId(), 1, Integer::sum);
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // PlayerCommandPreprocessEvent fires before a command is processed, so this also counts
        // input that names no real command or that later fails.
        commandCount++;
        playerCommands.merge(e.getPlayer().getUniqueId(), 1, Integer::sum);
    }

    public static int getChatCount() {
        return chatCount.get();
    }

    public static int getCommandCount() {
        return commandCount;
    }

    public static int getTopChat() {
        // Returns only the highest count, not whose it is, and 0 when the map is empty. For
        // example, counts {3, 7} give 7.
        return playerChat.values().stream().max(Integer::compare).orElse(0);
    }

    public static int getTopCommands() {
        return playerCommands.values().stream().max(Integer::compare).orElse(0);
    }
}
