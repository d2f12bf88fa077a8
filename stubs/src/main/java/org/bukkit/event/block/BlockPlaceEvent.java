// Stand-in for the Paper server API.
package org.bukkit.event.block;

/**
 * Carries no block or player, unlike Bukkit's.
 */
public class BlockPlaceEvent {
}
