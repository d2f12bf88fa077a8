package xyz.lorrano.dotStats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

// Each test drives the stand-in server with the plug-in loaded from plugin.yml. The counts are static
// and shared by all tests, so each one uses its own players and compares against the figures before.
class DotStatsTest {

    /**
     * A figure line reads "[player]  label: value [hover]": group 1 is the label and group 2 the
     * value. Group 2 is greedy, so it runs to the last " [" on the line.
     */
    private static final Pattern FIGURE = Pattern.compile("\\[\\w+]  (.+?): (.+) \\[(.+)]");
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new StandInServer();
    }

    // What the typed lines print
    private static List<String> type(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush makes each println reach the buffer, and server.run returns only once a line
        // is done, so the output is whole when the loop ends.
        System.setOut(new PrintStream(out, true));
        try {
            for (String line : lines) server.run(line);
        } finally {
            System.setOut(stdout);
        }
        return out.toString().lines().toList();
    }

    // The figures of the /dotstat panel the player is sent
    private static Map<String, String> panel(String name) {
        Map<String, String> figures = new HashMap<>();
        // Headings, blank and separator lines don't match and are skipped, and a label seen twice
        // keeps its last value.
        for (String line : type("cmd " + name + " /dotstat")) {
            Matcher m = FIGURE.matcher(line);
            if (m.matches()) figures.put(m.group(1), m.group(2));
        }
        return figures;
    }

    private static int rise(Map<String, String> before, Map<String, String> after, String figure) {
        // A figure absent from either map, or not a whole number, makes parseInt throw
        // NumberFormatException; 7 before and 9 after give 2.
        return Integer.parseInt(after.get(figure)) - Integer.parseInt(before.get(figure));
    }

    @Test
    void startEnablesMainWithItsTaskAndCommand() {
        // A non-null task shows that onEnable ran, and 23 parsed figures show that the command
        // answers a player.
        assertNotNull(Main.getInstance().getStatsTask());
        type("join starter");
        assertEquals(23, panel("starter").size());
    }

    @Test
    void panelHasEverySectionFigureAndHoverText() {
        type("join viewer");
        List<String> lines = type("cmd viewer /dotstat");
        assertEquals(List.of("[viewer] ----------------------------------------",
                "[viewer] SERVER STATS (server analytics)", "[viewer] ", "[viewer] Player Activity"),
                lines.subList(0, 4));
        for (String section : List.of("Performance", "Activity", "World Activity", "Combat", "Server")) {
            assertTrue(lines.contains("[viewer] " + section), section);
        }
        assertEquals(23, lines.stream().filter(l -> FIGURE.matcher(l).matches()).count());
        assertEquals(lines.get(0), lines.get(lines.size() - 1));
    }

    @Test
    void consoleIsSentNoPanel() {
        // A bare dotstat line is run for the console, and the test requires that nothing at all is
        // printed.
        assertEquals(List.of(), type("dotstat"));
    }

    @Test
    void playerActivityCountsJoinsPlayersAndSessions() {
        type("join ann");
        Map<String, String> before = panel("ann");
        // bob joins twice with a quit between, so joins rise by 2 but unique players and DAU by 1.
        // wait 50 gives the first session about 2.5 s, and wait 21 lets the once-a-second sample
        // run again.
        type("join bob", "wait 50", "quit bob", "join bob", "wait 21");
        Map<String, String> after = panel("ann");
        assertEquals(2, rise(before, after, "Total Joins"));
        assertEquals(1, rise(before, after, "Unique Players"));
        assertEquals(1, rise(before, after, "DAU"));
        // No test's players leave except bob, who rejoins at once, so the online count is the
        // highest so far.
        assertEquals(String.valueOf(Bukkit.getOnlinePlayers().size()), after.get("Peak Players"));
        double avg = Double.parseDouble(after.get("Avg Players"));
        assertTrue(avg > 0 && avg <= Bukkit.getOnlinePlayers().size(), after.get("Avg Players"));
        assertNotEquals("0h 0m 0s", after.get("Avg Session"));
    }

    @Test
    void performanceIsMeasuredAndTileEntitiesCounted() {
        type("join dee", "wait 21");
        Map<String, String> before = panel("dee");
        type("place dee chest", "place dee furnace", "place dee stone", "wait 21");
        Map<String, String> placed = panel("dee");
        type("break dee chest", "wait 21");
        Map<String, String> after = panel("dee");
        assertEquals(2, rise(before, placed, "Tile Entities"));
        assertEquals(1, rise(before, after, "Tile Entities"));

        double tps = Double.parseDouble(after.get("TPS"));
        assertTrue(tps > 15 && tps < 25, after.get("TPS"));
        // MSPT is expected to be 1000 / TPS within 0.1, e.g. 20 TPS gives 50.
        assertEquals(1000 / tps, Double.parseDouble(after.get("MSPT")), 0.1);
        assertTrue(after.get("RAM").matches("[1-9]\\d* MB"), after.get("RAM"));
        assertEquals(String.valueOf(Bukkit.getOnlinePlayers().size()), after.get("Entities"));
    }

    @Test
    void chatAndCommandsCountTotalsAndTheTopPlayer() {
        type("join eve", "join fay");
        Map<String, String> before = panel("eve");
        int topChat = Integer.parseInt(before.get("Top Chat (player)"));
        int topCommands = Integer.parseInt(before.get("Top Commands (player)"));
        // fay, new here, chats topChat + 1 times to pass the old top. With eve's line the total
        // rises by topChat + 2, e.g. a top of 3 gives 4 chats from fay and 5 in all.
        for (int i = 0; i <= topChat; i++) type("chat fay hello " + i);
        for (int i = 0; i <= topCommands; i++) type("cmd fay /nothing");
        type("chat eve hi");
        Map<String, String> after = panel("eve");
        assertEquals(topChat + 2, rise(before, after, "Chat Messages"));
        assertEquals(topChat + 1, Integer.parseInt(after.get("Top Chat (player)")));
        // eve's own /dotstat counts too
        assertEquals(topCommands + 2, rise(before, after, "Commands Used"));
        assertEquals(topCommands + 1, Integer.parseInt(after.get("Top Commands (player)")));
    }

    @Test
    void worldActivityCountsChunksBlocksAndTheBusiestChunk() {
        type("join gus");
        Map<String, String> before = panel("gus");
        int busiest = Integer.parseInt(before.get("Chunk Activity"));
        // 5000 >> 4 = 312, so gus stays in chunk 312,312 for busiest + 1 moves, enough to pass the
        // old busiest chunk.
        for (int i = 0; i <= busiest; i++) type("move gus 5000 5000");
        // 6000 >> 4 = 375 is a second chunk not visited before; dirt was never placed, yet its
        // break still counts.
        type("move gus 6000 6000", "place gus stone", "break gus stone", "break gus dirt");
        Map<String, String> after = panel("gus");
        assertEquals(2, rise(before, after, "New Chunks"));
        assertEquals(1, rise(before, after, "Blocks Placed"));
        assertEquals(2, rise(before, after, "Blocks Broken"));
        assertEquals(busiest + 1, Integer.parseInt(after.get("Chunk Activity")));
    }

    @Test
    void deathsCountAndOnlyDeathsWithAKillerAreKills() {
        type("join hal", "join ivy");
        Map<String, String> before = panel("hal");
        // hal dies with ivy as killer and ivy dies with none: two deaths, one kill.
        type("death hal ivy", "death ivy");
        Map<String, String> after = panel("hal");
        assertEquals(2, rise(before, after, "Deaths"));
        assertEquals(1, rise(before, after, "Kills"));
    }

    @Test
    void serverShowsUptimeAndActiveUsers() {
        type("join jon");
        Map<String, String> before = panel("jon");
        type("join kim");
        Map<String, String> after = panel("jon");
        assertTrue(after.get("Uptime").matches("\\d+h \\d+m"), after.get("Uptime"));
        // kim is new, so kim counts once toward both the daily and the weekly active users.
        assertEquals(1, rise(before, after, "DAU"));
        assertEquals(1, rise(before, after, "WAU"));
    }
}
