/*
 * Plays the lottery plug-in end to end through a StandInServer rooted in a fresh folder. Console
 * lines join players with money, open screens, click slots, draw and stop. Each test then checks
 * the printed text and the config.yml the plug-in saves. Starting a second server in the same
 * folder picks up that saved file, which is how records are tested across a restart.
 */
package allero.lottery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/** Each test starts the stand-in server, which loads Main from plugin.yml, and plays it from the console. */
class LotteryTest {
	/**
	 * JUnit gives each test its own empty directory, so no config.yml carries over between tests,
	 * while every Console within one test shares it.
	 */
	@TempDir
	Path folder;

	/** The stand-in server in the test's folder; run() gives what it printed since the last call. */
	private class Console {
		/**
		 * Collects everything the server prints; run() empties it, so each call returns only the
		 * output that is new.
		 */
		private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		private final StandInServer server;

		Console(boolean vault) throws Exception {
			// The UTF-8 chosen here must match the decoding in run(). Passing vault as false
			// starts the server without Vault, which the first test relies on.
			server = new StandInServer(folder.toFile(), vault, new PrintStream(printed, true, "UTF-8"));
			server.start();
			// A server's first tick comes before anyone can join
			server.tick();
		}

		/**
		 * The first call also returns what start() and the first tick printed, since nothing
		 * empties the buffer before it.
		 */
		String run(String... lines) {
			for (String line : lines) {
				server.handle(line);
			}
			String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
			printed.reset();
			return text;
		}
	}

	/**
	 * Vault is present, and the output of the setup lines is dropped, so a test sees only what its
	 * own later run() calls print.
	 */
	private Console start(String... lines) throws Exception {
		Console console = new Console(true);
		console.run(lines);
		return console;
	}

	/**
	 * Must come before start(), so the file already exists when the plug-in loads it. Only the
	 * given keys are set; the plug-in fills in the rest.
	 */
	private void presetConfig(String yaml) throws Exception {
		Files.createDirectories(folder.resolve("plugins/Lottery"));
		Files.write(folder.resolve("plugins/Lottery/config.yml"), yaml.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> config() throws Exception {
		// Reads the file again on each call, so assertions see what the plug-in last saved rather
		// than a cached copy.
		return new Yaml().load(new String(Files.readAllBytes(folder.resolve("plugins/Lottery/config.yml")), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private Object config(String section, String key) throws Exception {
		// Throws when the section is missing, because a null or non-Map value fails the cast or
		// the lookup.
		return ((Map<String, Object>) config().get(section)).get(key);
	}

	@Test
	void enableWritesEveryDefaultAndDisablesItselfWithoutVault() throws Exception {
		start();
		// The order is compared as well, since the saved map keeps insertion order. solo-win is
		// not among these keys until a draw writes it.
		assertEquals(Arrays.asList("bstats", "last-win", "biggest-win", "most-tickets-last", "most-tickets-ever", "pricePerTicket", "draw-delay",
				"prefix", "text"), new ArrayList<>(config().keySet()));
		assertEquals(60, config().get("draw-delay"));
		assertEquals(10000, config().get("pricePerTicket"));
		assertEquals("#TestWinner", config("last-win", "winner"));
		assertEquals("&6&lLottery", config("text", "GUITitle"));
		assertEquals(10, ((Map<?, ?>) config().get("text")).size());

		// A second server in the same folder, this time without Vault.
		String printed = new Console(false).run("join Alice 100", "Alice /lottery");
		assertTrue(printed.startsWith("[Lottery] Vault wasn't found on this server!"), printed);
		// After the warning the plug-in is disabled, so /lottery is no longer a known command.
		assertTrue(printed.endsWith("Alice joined the game\n[Alice] Unknown command: /lottery\n"), printed);
	}

	@Test
	void lotteryOpensTheScreenForPlayersOnly() throws Exception {
		Console console = start("join Alice 100000", "join Bob 100000 op", "Alice /lottery", "Bob /lottery");
		String screen = console.run("show Alice");
		assertTrue(screen.startsWith("Lottery\n"), screen);
		// 55 lines are the title plus 54 slots.
		assertEquals(55, screen.split("\n").length, screen);
		for (int tickets = 1; tickets <= 10; tickets++) {
			// Tickets 1 to 5 sit in slots 11 to 15 and 6 to 10 in slots 20 to 24. For example, 7
			// tickets give slot 14 + 7 = 21 at 7 × 10000 = $70000, the default pricePerTicket.
			int slot = tickets <= 5 ? 10 + tickets : 14 + tickets;
			assertTrue(screen.contains("\n" + slot + " PAPER Buy Tickets: " + tickets + " | Price: $" + tickets * 10000 + "\n"), screen);
		}
		assertTrue(screen.contains("\n31 PAPER Buy Tickets: 100 | Price: $1000000\n"), screen);
		assertTrue(screen.contains("\n4 CAULDRON_ITEM Your chance to win | Your chance to win is 0 out of 0\n"), screen);
		assertTrue(screen.contains("\n53 STAINED_GLASS_PANE"), screen);
		// For an op, slot 53 shows the draw button instead of a glass pane.
		assertTrue(console.run("show Bob").contains("\n53 REDSTONE_TORCH_ON Draw now | Admin tool\n"));
		// From the console, with no player, the screen is refused.
		assertEquals("[Lottery] This command can only be preformed by a player!\n", console.run("/lottery"));
	}

	@Test
	void buyingGoesThroughTheConfirmScreen() throws Exception {
		// Clicking slot 13 picks 3 tickets (10 + 3) and opens the confirm screen.
		Console console = start("join Alice 100000", "join Bob 15000", "Bob /lottery", "Alice /lottery", "click Alice 13");
		// The click on 12 lands on the confirm screen and must leave it open.
		String confirm = console.run("click Alice 12", "show Alice");
		assertTrue(confirm.startsWith("Are you sure!?\n"), confirm);
		assertTrue(confirm.contains("\n11 EMERALD_BLOCK YES | 3\n"), confirm);
		assertTrue(confirm.contains("\n13 PAPER Are you sure!? | 3 tickets for $30000\n"), confirm);

		assertTrue(console.run("click Alice 11").contains("[Alice] [Lottery] 3 Tickets bought!"));
		String screen = console.run("money Alice", "show Alice");
		// 100000 − 3 × 10000 = 70000, and the pot is the $30000 paid.
		assertTrue(screen.startsWith("Alice has $70000.0\nLottery\n"), screen);
		assertTrue(screen.contains("\n2 EMERALD Current win: $30000\n"), screen);
		assertTrue(screen.contains("Your chance to win is 3 out of 3\n"), screen);
		assertTrue(console.run("show Bob").contains("Your chance to win is 0 out of 3\n"));

		// The first click picks 1 ticket and the second is YES, leaving Bob 15000 − 10000 = 5000.
		assertTrue(console.run("click Bob 11", "click Bob 11").contains("[Bob] [Lottery] 1 Ticket bought!"));
		// Two tickets cost $20000, more than Bob's $5000, so nothing is taken and the total stays
		// at 4 tickets.
		String poor = console.run("click Bob 12", "click Bob 11", "money Bob", "show Bob");
		assertTrue(poor.startsWith("[Bob] [Lottery] You don't have enough money!\nBob has $5000.0\nLottery\n"), poor);
		assertTrue(poor.contains("Your chance to win is 1 out of 4\n"), poor);

		// Slot 15 on the confirm screen declines, so Alice's money and her 3 tickets stay the
		// same.
		String no = console.run("click Alice 11", "click Alice 15", "money Alice", "show Alice");
		assertTrue(no.startsWith("Alice has $70000.0\nLottery\n"), no);
		assertTrue(no.contains("Your chance to win is 3 out of 4\n"), no);
	}

	@Test
	void clicksOnBothScreensAreCancelled() throws Exception {
		// Clicking glass slot 0 must not change the screen.
		Console console = start("join Alice 100000", "give Alice PAPER", "Alice /lottery", "click Alice 0");
		assertTrue(console.run("show Alice").contains("\n0 STAINED_GLASS_PANE"));
		// The unnamed paper in the player's own inventory, below either screen
		assertEquals("", console.run("click Alice 54"));
		// The clicks on 13 and 27 land on the confirm screen for 1 ticket and must leave it
		// unchanged.
		String confirm = console.run("click Alice 11", "click Alice 13", "click Alice 27", "show Alice");
		assertTrue(confirm.startsWith("Are you sure!?\n") && confirm.contains("\n13 PAPER Are you sure!?"), confirm);
	}

	@Test
	void drawPaysTheWinnerAndKeepsTheRecords() throws Exception {
		// Alice pays $30000 for 3 tickets and Bob $20000 for 2, so the pot is $50000.
		Console console = start("join Alice 100000", "join Bob 50000", "Alice /lottery", "click Alice 13", "click Alice 11",
				"Bob /lottery", "click Bob 12", "click Bob 11");
		String printed = console.run("/draw");
		// The winner is drawn at random, so it is read from the output.
		String winner = printed.contains("[Alice] [Lottery] Alice won $50000!") ? "Alice" : "Bob";
		assertTrue(printed.contains("[Bob] [Lottery] " + winner + " won $50000!"), printed);
		// 100000 − 30000 + 50000 = 120000 for Alice, or 50000 − 20000 + 50000 = 80000 for Bob.
		assertTrue(console.run("money " + winner).equals(winner + " has $" + (winner.equals("Alice") ? "120000.0" : "80000.0") + "\n"));
		assertEquals(winner, config("last-win", "winner"));
		assertEquals(50000, config("last-win", "win"));
		assertEquals(winner, config("biggest-win", "winner"));
		// Alice's 3 tickets beat Bob's 2, whoever won.
		assertEquals("Alice", config("most-tickets-last", "who"));
		assertEquals(3, config("most-tickets-ever", "tickets"));
		// solo-win holds a single entry, worth the $50000 pot.
		assertEquals(Collections.singletonList(50000), new ArrayList<>(((Map<?, ?>) config().get("solo-win")).values()));
		// Screens of the round are closed, and the new round starts from nothing
		assertTrue(console.run("show Alice").equals("Alice has no screen open\n"));
		String screen = console.run("Alice /lottery", "show Alice");
		assertTrue(screen.contains("\n2 EMERALD Current win: $0\n") && screen.contains("is 0 out of 0\n"), screen);

		// Once no tickets are sold, a draw only tells each player.
		assertEquals("[Alice] [Lottery] No tickets sold this round... Type /lottery to buy some!\n"
				+ "[Bob] [Lottery] No tickets sold this round... Type /lottery to buy some!\n", console.run("/draw"));
		assertEquals("[Bob] [Lottery] You do not have permission to preform this action!\n", console.run("Bob /draw"));
	}

	@Test
	void recordsChangeOnlyWhenBeaten() throws Exception {
		// Slot 24 buys 10 tickets for $100000, and Alice wins them alone. The second round is 1
		// ticket for $10000.
		start("join Alice 1000000", "Alice /lottery", "click Alice 24", "click Alice 11", "/draw",
				"Alice /lottery", "click Alice 11", "click Alice 11", "/draw");
		// Only the smaller second round is kept as the last win and the last ticket count; the
		// records set by the first round remain.
		assertEquals(100000, config("biggest-win", "win"));
		assertEquals(10, config("most-tickets-ever", "tickets"));
		assertEquals(1, config("most-tickets-last", "tickets"));
		assertEquals(100000, ((Map<?, ?>) config().get("solo-win")).values().iterator().next());
		assertEquals(10000, config("last-win", "win"));
	}

	@Test
	void drawNowButtonDrawsForAnOp() throws Exception {
		// Root buys 1 ticket and reopens the screen, where slot 53 is the draw button for an op.
		Console console = start("join Root 100000 op", "Root /lottery", "click Root 11", "click Root 11", "Root /lottery");
		assertTrue(console.run("click Root 53").contains("[Root] [Lottery] Root won $10000!"));
		// Root paid 10000 and won 10000 back, and the draw closed the screen.
		assertEquals("Root has $100000.0\nRoot has no screen open\n", console.run("money Root", "show Root"));
	}

	@Test
	void roundIsDrawnAfterTheDrawDelay() throws Exception {
		// Must be written before start().
		presetConfig("draw-delay: 0.1\n");
		Console console = start("join Alice 100000", "Alice /lottery", "click Alice 11", "click Alice 11");
		// The draw comes when the waits add up to 6.0 and not at 5.9, sixty times the preset 0.1.
		assertFalse(console.run("wait 5.9").contains("won"));
		assertTrue(console.run("wait 0.1").contains("[Alice] [Lottery] Alice won $10000!"));
	}

	@Test
	void shutdownDrawsTheRunningRound() throws Exception {
		Console console = start("join Alice 100000", "Alice /lottery", "click Alice 11", "click Alice 11");
		// Stopping draws the open round and saves the winner before the plug-in goes.
		assertTrue(console.run("stop").contains("[Alice] [Lottery] Alice won $10000!"));
		assertEquals("Alice", config("last-win", "winner"));
		// After stop the plug-in's commands are unknown.
		assertEquals("Unknown command: /draw\n", console.run("/draw"));
	}

	@Test
	void prefixFalseDropsThePrefix() throws Exception {
		// Both player messages and console replies lose the "[Lottery] " prefix.
		presetConfig("prefix: false\n");
		Console console = start("join Alice 100000", "Alice /lottery", "click Alice 11");
		assertEquals("[Alice] 1 Ticket bought!\n", console.run("click Alice 11"));
		assertEquals("This command can only be preformed by a player!\n", console.run("/lottery"));
	}

	@Test
	void recordsAreShownAfterARestart() throws Exception {
		// Alice wins her own 2-ticket, $20000 round when the server stops.
		start("join Alice 100000", "Alice /lottery", "click Alice 12", "click Alice 11", "stop");
		// The second server shares the folder and reads the saved records. Alice and Bob have no
		// money, so the screen is the only thing under test.
		String screen = start("join Alice 0", "join Bob 0", "Alice /lottery", "Bob /lottery").run("show Alice", "show Bob");
		assertTrue(screen.contains("\n33 GOLD_NUGGET Last winner | Alice won $20000\n"), screen);
		assertTrue(screen.contains("\n29 DIAMOND Biggest win ever | Alice won $20000\n"), screen);
		assertTrue(screen.contains("\n49 NETHER_STAR Your biggest win | Your biggest win was $20000\n"), screen);
		// Bob has never won, so his slot 49 shows a barrier.
		assertTrue(screen.contains("\n49 BARRIER Your biggest win | You didn't win yet!\n"), screen);
	}
}
