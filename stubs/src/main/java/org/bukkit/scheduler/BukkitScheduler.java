// Stand-in for the Bukkit 1.12 API, which no registry here serves: only the members that are called.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs the task after delay ticks, then every period ticks (20 ticks a second); gives its id. */
	int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	/** The same, on the main server thread. */
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
