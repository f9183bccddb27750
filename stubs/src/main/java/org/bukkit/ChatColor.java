// Stand-in for the Bukkit 1.12 API, which no registry here serves: only the members that are called.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'), GOLD('6'), BOLD('l'), ITALIC('o'), UNDERLINE('n'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
