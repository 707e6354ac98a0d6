/*
 * Drives IxtezaApplet from end to end. open builds it with fixed parameters inside an AppletFrame,
 * which runs init and start and catches showDocument so the highscore URL can be read back. Each
 * test sends a move, a hint, an undo, a menu choice or a game end through the applet, then waits
 * until the engine's queue is idle before comparing board snapshots. The applet is stopped after
 * every test.
 */
package ixteza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import util.awt.AppletFrame;
import util.awt.MenuPanel;

/**
 * Runs each job through an IxtezaApplet in an AppletFrame, as the program joins them; needs a
 * display.
 */
public class IxtezaAppletTest implements IxtezaConstants {

	IxtezaApplet applet;
	URL shown;

	/**
	 * The highscore parameter is only added when one is given, so tests that pass null run without
	 * a highscore URL.
	 */
	void open(String highscore) throws InterruptedException {
		Hashtable attributes = new Hashtable();
		attributes.put("sound", "true");
		attributes.put("player", "2");
		attributes.put("depth", "2");
		attributes.put("meanness", "3");
		if (highscore != null) {
			attributes.put("highscore", highscore);
		}
		applet = new IxtezaApplet();
		// The anonymous subclass records the URL instead of printing it. Its constructor already
		// runs init and start, so the frame itself need not be kept.
		new AppletFrame("IxtezaGame", applet, attributes) {
			public void showDocument(URL url) {
				shown = url;
			}
		};
		await();
	}

	/**
	 * Waits until the engine's queue has run everything posted so far, and what that posted.
	 */
	void await() throws InterruptedException {
		// One round is not enough, because the task being waited on can post more work. The loop
		// repeats until isBusy reports the engine idle, and each round fails the test if the latch
		// does not open within 60 seconds.
		do {
			CountDownLatch done = new CountDownLatch(1);
			applet.engine.postEvent(done::countDown);
			assertTrue(done.await(60, TimeUnit.SECONDS));
		} while (applet.engine.isBusy());
	}

	int[] board() {
		// Cloned so that a snapshot does not change while the engine keeps moving stones.
		return applet.engine.getBoard().clone();
	}

	/**
	 * Counts the fields that held the player's stones before and don't now.
	 */
	static int moved(int[] before, int[] after, int player) {
		int n = 0;
		// Example: a stone stepping from 246 to 229 counts 1 for its player, since 246 no longer
		// holds it; its arrival at 229 is not counted.
		for (int i = 0; i < 357; i++) {
			if (before[i] == player && after[i] != player) n++;
		}
		return n;
	}

	/**
	 * A player's move plus the engine's answer leave exactly one field of each colour.
	 */
	void assertOnePairMoved(int[] before, int[] after) {
		assertEquals(1, moved(before, after, PLAYER2));
		assertEquals(1, moved(before, after, PLAYER1));
	}

	@After
	public void close() {
		applet.stop();
	}

	@Test
	public void aStepIsAnsweredAndAnUnreachableDropIsIgnored() throws Exception {
		open(null);
		applet.stoneMoved(246, 229);
		await();
		int[] after = board();
		assertEquals(PLAYER2, after[229]);
		assertOnePairMoved(BOARD0, after);
		// 248 to 214 cannot be reached, so the board must still equal the snapshot taken after the
		// first answer.
		applet.stoneMoved(248, 214);
		await();
		assertArrayEquals(after, board());
	}

	@Test
	public void hintPlaysABlueMoveAndARedAnswer() throws Exception {
		open(null);
		applet.hintMove();
		await();
		assertOnePairMoved(BOARD0, board());
	}

	@Test
	public void undoTakesBackTheLastPair() throws Exception {
		open(null);
		applet.stoneMoved(246, 229);
		await();
		int[] before = board();
		// The hint adds a pair of moves, and undo must take back exactly that pair.
		applet.hintMove();
		await();
		applet.undoMove();
		await();
		assertArrayEquals(before, board());
	}

	@Test
	public void newGameRestoresTheStartingBoard() throws Exception {
		open(null);
		applet.stoneMoved(246, 229);
		await();
		applet.newGame();
		await();
		assertArrayEquals(BOARD0, board());
	}

	@Test
	public void setupSetsDepthAndMeannessWhenAChildGetsTheFocus() throws Exception {
		open(null);
		applet.setup.action();
		MenuPanel panel = (MenuPanel) applet.getComponent(0);
		// Row 2 holds the setup choices: index 4 of the choice at item 1 and index 0 of the choice
		// at item 3 must come out as depth 4 and meanness 0.
		panel.setSelection(2, 1, 4);
		panel.setSelection(2, 3, 0);
		Component ok = ((Container) panel.getComponent(3)).getComponent(0);
		// The focus listeners are called directly, since MenuPanel passes focusGained on to
		// childGotFocus and the test cannot rely on real focus moving.
		for (FocusListener l : ok.getFocusListeners()) {
			l.focusGained(new FocusEvent(ok, FocusEvent.FOCUS_GAINED));
		}
		assertEquals(4, applet.depth);
		assertEquals(0, applet.meanness);
	}

	void fillTheCamp() throws InterruptedException {
		// Written through the queue rather than straight into the board, so the change runs in
		// queue order with the engine's own work.
		applet.engine.postEvent(() -> IxtezaEngineTest.setNearWin(applet.engine.getBoard()));
		applet.stoneMoved(123, 106);
		await();
	}

	@Test
	public void fillingTheCampShowsGameOverAndStartsANewGame() throws Exception {
		open(null);
		fillTheCamp();
		Container gameOver = (Container) applet.getComponent(0);
		// The game-over panel is in front, the first label of its first row reads Game Over, and
		// the board is already back at the start.
		assertEquals("Game Over", ((Label) ((Container) gameOver.getComponent(0)).getComponent(0)).getText());
		assertArrayEquals(BOARD0, board());
	}

	@Test
	public void fillingTheCampSendsTheScoreToTheHighscoreURL() throws Exception {
		open("http://localhost/highscore");
		fillTheCamp();
		assertNotNull(shown);
		// The code is 32 hex digits, and docbase is a file: URL because AppletFrame's document
		// base is the working directory.
		assertTrue(shown.toString(), shown.toString().matches(
				"http://localhost/highscore\\?code=[0-9a-f]{32}&docbase=file:.*"));
	}

	@Test
	public void aForeignHostGetsTheLicenceNoticeThatHidesTheGame() throws Exception {
		open(null);
		// A file: base and the gamesite host get no notice, while any other host gets one.
		assertNull(applet.getNagMessage(new URL("file:/tmp/")));
		assertNull(applet.getNagMessage(new URL("http://www.gamesite.example/ixteza/")));
		Component nag = applet.getNagMessage(new URL("http://other.example/ixteza/"));
		assertNotNull(nag);
		applet.setNag(nag);
		// GameApplet keeps the nag in front of any menu, so neither opening setup nor clearing the
		// menu can replace it.
		applet.setup.action();
		assertSame(nag, applet.getComponent(0));
		applet.setMenu(null);
		assertSame(nag, applet.getComponent(0));
	}
}
