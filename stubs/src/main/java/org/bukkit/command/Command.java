// Stand-in for the Bukkit 1.12 API, which no registry here serves: only the members that are called.
package org.bukkit.command;

public abstract class Command {
	private final String name;
	private String permission;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
