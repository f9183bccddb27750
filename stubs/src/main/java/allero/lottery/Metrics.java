// Stand-in for bStats 1.x's Metrics class, which no registry here serves and whose statistics
// server can't be reached: it prints each chart's value to the server console in place of sending it.
package allero.lottery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final List<SimplePie> charts = new ArrayList<>();

	public Metrics(JavaPlugin plugin) {
		// At once, then every 30 minutes
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, () -> {
			for (SimplePie chart : charts) {
				plugin.getServer().getConsoleSender().sendMessage(chart.chartId + ": " + chart.value());
			}
		}, 0L, 30L * 60 * 20);
	}

	public void addCustomChart(SimplePie chart) {
		charts.add(chart);
	}

	public static class SimplePie {
		private final String chartId;
		private final Callable<String> callable;

		public SimplePie(String chartId, Callable<String> callable) {
			this.chartId = chartId;
			this.callable = callable;
		}

		private String value() {
			try {
				return callable.call();
			} catch (Exception e) {
				return "failed: " + e;
			}
		}
	}
}
