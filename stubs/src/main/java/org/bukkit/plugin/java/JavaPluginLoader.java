// Stand-in for the Bukkit 1.12 API, which no registry here serves: only the members that are called.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;

public final class JavaPluginLoader {
	private JavaPluginLoader() {
	}

	/** Creates the plug-in's main class with its no-argument constructor, as a server's loader does. */
	public static synchronized JavaPlugin load(String mainClass, String name, File dataFolder, Server server) throws ReflectiveOperationException {
		JavaPlugin.nextName = name;
		JavaPlugin.nextDataFolder = dataFolder;
		JavaPlugin.nextServer = server;
		return Class.forName(mainClass).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
	}
}
