// Stand-in for the Bukkit 1.12 API, which no registry here serves: only the members that are called.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
	String getDisplayName();

	UUID getUniqueId();
}
