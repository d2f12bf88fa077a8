// Stand-in for the Paper server API: an online player, whose messages are printed to standard output.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

import standin.StandInServer;

public class Player implements CommandSender {

    private final String name;
    private final UUID uuid;
    private Location location;
    private Player killer;

    public Player(String name, UUID uuid, Location location) {
        this.name = name;
        this.uuid = uuid;
        this.location = location;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location; }
    public Player getKiller() { return killer; }

    public void teleport(Location location) {
        this.location = location;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public void sendMessage(String message) {
        StandInServer.print(name, message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        // The components' text, then each hover text in brackets
        @SuppressWarnings("deprecation")
        public void sendMessage(BaseComponent... components) {
            // Keeps plain text only, dropping the colours and click events that a Paper client
            // would show.
            StringBuilder text = new StringBuilder(BaseComponent.toPlainText(components));
            for (BaseComponent c : components) {
                if (c.getHoverEvent() != null) {
                    text.append(" [").append(BaseComponent.toPlainText(c.getHoverEvent().getValue())
                            .replace("\n", " / ")).append("]");
                }
            }
            StandInServer.print(name, text.toString());
        }
    }
}
