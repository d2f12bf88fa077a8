/*
 * Tracks one player's current session. onJoin stamps the join time, and onQuit returns the
 * milliseconds since that stamp and records the quit moment as last seen. The firstJoin flag
 * starts true until a caller clears it.
 */
package xyz.lorrano.dotStats.data;

import java.util.UUID;

public class PlayerData {

    private final UUID uuid;

    private long joinTime;
    private long lastSeen;
    private boolean firstJoin = true;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
    }

    public void onJoin() {
        this.joinTime = System.currentTimeMillis();
        this.lastSeen = joinTime;
    }

    public long onQuit() {
        long now = System.currentTimeMillis();
        long session = now - joinTime;
        lastSeen = now;
        return session;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

    public void setFirstJoin(boolean firstJoin) {
        this.firstJoin = firstJoin;
    }
}
