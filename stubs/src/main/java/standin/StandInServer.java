// Stand-in for a Minecraft 1.12 server, which can't be had here. It does the host's part for this
// plug-in and no more: it loads the plug-in that plugin.yml on the class path names, runs its
// scheduler at 20 ticks a second, and lets a person join, type commands and click screens from the
// console. Tasks (async ones too), commands and clicks all run on one thread.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
	private final File folder;
	private final PrintStream out;
	private final MemoryEconomy economy = new MemoryEconomy();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Map<String, String> commandPermissions = new HashMap<>();
	final Set<String> defaultNodes = new HashSet<>();
	private JavaPlugin plugin;
	private long tick;
	private boolean running = true;

	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** Without vault, there is neither a Vault plug-in nor an economy. */
	public StandInServer(File folder, boolean vault, PrintStream out) {
		this.folder = folder;
		this.out = out;
		if (vault) {
			plugins.put("Vault", new Plugin() {
			});
		}
		Bukkit.setServer(this);
	}

	/** Reads plugin.yml, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			commandPermissions.put(command.getKey().toLowerCase(), (String) command.getValue().get("permission"));
		}
		for (Map.Entry<String, Map<String, Object>> node : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet()) {
			if (Boolean.TRUE.equals(node.getValue().get("default"))) {
				defaultNodes.add(node.getKey());
			}
		}
		String name = (String) description.get("name");
		plugin = JavaPluginLoader.load((String) description.get("main"), name, new File(folder, "plugins/" + name), this);
		plugins.put(name, plugin);
		enabled.add(plugin);
		plugin.onEnable();
	}

	/** Handles one console line; a line that can't be done prints one line saying why. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				dispatch(console, words);
			} else if (words[0].equals("join")) {
				economy.balances.put(words[1], Double.parseDouble(words[2]));
				players.put(words[1], new StandInPlayer(words[1], words.length > 3 && words[3].equals("op"), this));
				print(words[1] + " joined the game");
			} else if (words[0].equals("give")) {
				give(player(words[1]), new ItemStack(Material.valueOf(words[2])));
			} else if (words[0].equals("click")) {
				click(player(words[1]), Integer.parseInt(words[2]));
			} else if (words[0].equals("show")) {
				show(screen(player(words[1])));
			} else if (words[0].equals("money")) {
				print(words[1] + " has $" + economy.getBalance(player(words[1]).getName()));
			} else if (words[0].equals("wait")) {
				// Typed at the console the reader waits in real time; here the ticks pass at once.
				for (long i = Math.round(Double.parseDouble(words[1]) * 20); i > 0; i--) {
					tick();
				}
			} else if (words[0].equals("stop")) {
				stop();
			} else if (words.length > 1 && words[1].startsWith("/")) {
				dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
			} else if (!words[0].isEmpty()) {
				print("Unknown line; try: join NAME MONEY [op], NAME /CMD, give NAME MATERIAL, click NAME SLOT, show NAME, money NAME, wait SECONDS, stop");
			}
		} catch (NumberFormatException e) {
			print("Not a number in: " + line);
		} catch (ArrayIndexOutOfBoundsException e) {
			print("Too few words in: " + line);
		} catch (IllegalArgumentException e) {
			print(e.getMessage());
		}
	}

	/** Runs the scheduled tasks that are due in the next tick. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (enabled.contains(task.owner) && task.next <= tick) {
				task.next = tick + task.period;
				try {
					task.run.run();
				} catch (RuntimeException e) {
					e.printStackTrace(out);
				}
			}
		}
	}

	/** Shuts down as a server does: the plug-in is disabled. */
	public void stop() {
		running = false;
		disablePlugin(plugin);
	}

	void print(String text) {
		out.println(text.replaceAll("\u00a7.", ""));
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("No player named " + name);
		}
		return player;
	}

	private Inventory screen(Player player) {
		InventoryView view = player.getOpenInventory();
		if (view == null) {
			throw new IllegalArgumentException(player.getName() + " has no screen open");
		}
		return view.getTopInventory();
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		String name = label.toLowerCase();
		if (!commandPermissions.containsKey(name) || !enabled.contains(plugin)) {
			sender.sendMessage("Unknown command: /" + label);
			return;
		}
		Command command = new Command(name) {
		};
		command.setPermission(commandPermissions.get(name));
		try {
			// Unlike Bukkit, which tests the command's permission and rejects the sender before
			// the plug-in's onCommand runs, this stub only sets the permission and always calls
			// onCommand.
			plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
	}

	/** Into the first free slot of the player's own inventory. */
	private void give(StandInPlayer player, ItemStack item) {
		for (int i = 0; i < player.own.getSize(); i++) {
			if (player.own.getItem(i) == null) {
				player.own.setItem(i, item);
				return;
			}
		}
	}

	private void click(StandInPlayer player, int slot) {
		Inventory top = screen(player);
		// As on a server, the slots after the screen's are the player's own inventory
		Inventory clicked = slot < top.getSize() ? top : player.own;
		int index = slot < top.getSize() ? slot : slot - top.getSize();
		if (slot < 0 || index >= clicked.getSize()) {
			throw new IllegalArgumentException("No slot " + slot + " on this screen");
		}
		InventoryClickEvent event = new InventoryClickEvent(player, top, clicked.getItem(index), InventoryAction.PICKUP_ALL);
		for (Handler handler : new ArrayList<>(handlers)) {
			if (enabled.contains(handler.owner)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					print("Could not pass InventoryClickEvent to " + handler.method.getName() + ":");
					e.getCause().printStackTrace(out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// Not cancelled: the player takes the item onto the cursor
		if (!event.isCancelled()) {
			clicked.setItem(index, null);
		}
	}

	private void show(Inventory screen) {
		print(screen.getTitle());
		for (int i = 0; i < screen.getSize(); i++) {
			ItemStack item = screen.getItem(i);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				List<String> lore = meta.getLore() == null ? new ArrayList<String>() : meta.getLore();
				lore.add(0, i + " " + item.getType() + " " + meta.getDisplayName());
				print(String.join(" | ", lore));
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0].isAssignableFrom(InventoryClickEvent.class)) {
				// Only handlers taking InventoryClickEvent are kept, and priority and
				// ignoreCancelled are ignored; Bukkit registers every annotated handler and
				// honours both.
				handlers.add(new Handler(owner, listener, method));
			}
		}
	}

	@Override
	public void disablePlugin(Plugin target) {
		// Unlike Bukkit, which also cancels the plug-in's tasks and unregisters its listeners and
		// services, this stub only calls onDisable; tick and click skip the disabled plug-in's
		// tasks and handlers instead.
		if (enabled.remove(target)) {
			((JavaPlugin) target).onDisable();
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		// Only the in-memory Economy is served, and only while a Vault entry exists; Bukkit
		// returns whatever provider was registered for any service.
		return service == Economy.class && plugins.containsKey("Vault") ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
	}

	@Override
	public int scheduleAsyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		// Unlike Bukkit, which runs async tasks off the main thread, this stub runs them as sync
		// tasks on the one server thread.
		return scheduleSyncRepeatingTask(owner, task, delay, period);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		tasks.add(new Task(owner, task, tick + Math.max(0, delay), Math.max(1, period)));
		return tasks.size();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public String getIp() {
		return "";
	}

	@Override
	public int getPort() {
		// Fixed here; Bukkit returns the port set in the server's configuration.
		return 25565;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is ignored, so the inventory has no holder, unlike Bukkit, where getHolder
		// returns the owner given.
		return new StandInInventory(size, title);
	}

	/** Starts in ./server (or the folder given), reading console lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		List<String> options = new ArrayList<>(Arrays.asList(args));
		boolean vault = !options.remove("--no-vault");
		StandInServer server = new StandInServer(new File(options.isEmpty() ? "server" : options.get(0)), vault, System.out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					if (line.trim().matches("wait \\d+(\\.\\d+)?")) {
						// The server goes on ticking while the console waits
						Thread.sleep((long) (Double.parseDouble(line.trim().substring(5)) * 1000));
					} else {
						lines.add(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		server.start();
		// A tick is never held back by typed lines, so the first one runs before anyone joins
		long next = System.currentTimeMillis();
		while (server.running) {
			long wait = next - System.currentTimeMillis();
			String line = wait > 0 ? lines.poll(wait, TimeUnit.MILLISECONDS) : null;
			if (line != null) {
				server.handle(line);
			} else if (wait <= 0) {
				server.tick();
				next += 50;
			}
		}
	}

	private static final class Handler {
		final Plugin owner;
		final Listener listener;
		final Method method;

		Handler(Plugin owner, Listener listener, Method method) {
			this.owner = owner;
			this.listener = listener;
			this.method = method;
		}
	}

	private static final class Task {
		final Plugin owner;
		final Runnable run;
		long next;
		final long period;

		Task(Plugin owner, Runnable run, long next, long period) {
			this.owner = owner;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}
}
