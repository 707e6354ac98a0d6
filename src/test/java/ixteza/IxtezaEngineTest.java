/*
 * Exercises IxtezaEngine's move rules, its search and its worker thread. The test class itself is
 * the listener, so playerWins can record the winner. The rule and search tests call the engine
 * directly without starting it. The last two tests start and stop it and use latches to see when,
 * and on which thread, posted tasks run.
 */
package ixteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Tests the rules and the search of IxtezaEngine through a listener of the test's own.
 */
public class IxtezaEngineTest implements IxtezaEngineListener, IxtezaConstants {

	int winner;

	public void boardChanged(int[] board) {
	}

	public void progress(int current, int total) {
	}

	public void playerWins(int player, int score1, int score2) {
		winner = player;
	}

	/**
	 * Fills the board so that PLAYER2 fills PLAYER1's camp by moving 123 to 106.
	 */
	static void setNearWin(int[] board) {
		// Fields that hold 4 in BOARD0 keep that value, PLAYER1's starting fields get PLAYER2
		// stones, and the rest are emptied. Then 106 is cleared and a PLAYER2 stone is put on 123
		// for the winning step.
		for (int i = 0; i < 357; i++) {
			board[i] = BOARD0[i] == 4 ? 4 : BOARD0[i] == PLAYER1 ? PLAYER2 : 0;
		}
		board[106] = 0;
		board[123] = PLAYER2;
		// Fifteen PLAYER1 stones go to 174 through 182 (i from 0 to 8) and to 191 through 196 (i
		// from 9 to 14).
		for (int i = 0; i < 15; i++) {
			board[i < 9 ? 174 + i : 191 + i - 9] = PLAYER1;
		}
	}

	@Test
	public void onlyStepsAndJumpChainsAreValid() {
		IxtezaEngine engine = new IxtezaEngine(this);
		assertTrue(engine.isValid(246, 229));
		assertFalse("onto a stone", engine.isValid(264, 247));
		assertFalse("two fields away over an empty field", engine.isValid(246, 212));
		assertFalse("no stone to jump over from 230", engine.isValid(264, 196));
		// With 213 filled, the stone on 264 can jump over 247 to 230 and then over 213 to 196, so
		// a chain of two jumps is accepted and moves the stone.
		engine.getBoard()[213] = PLAYER1;
		assertTrue(engine.move(264, 196));
		assertEquals(PLAYER2, engine.getBoard()[196]);
		assertEquals(0, engine.getBoard()[264]);
	}

	@Test
	public void bestMoveGivesAMoveThatMoveAccepts() {
		IxtezaEngine engine = new IxtezaEngine(this);
		int[] move = new int[2];
		// Moves build up on one board: PLAYER1's chosen move is played before PLAYER2 searches.
		for (int player = PLAYER1; player <= PLAYER2; player++) {
			engine.bestMove(player, move, 3, 0.8);
			assertEquals(player, engine.getBoard()[move[0]]);
			assertTrue(engine.move(move[0], move[1]));
		}
	}

	@Test
	public void fillingTheCampWins() {
		IxtezaEngine engine = new IxtezaEngine(this);
		setNearWin(engine.getBoard());
		int[] move = new int[2];
		// The search alone must not report the win, so winner stays 0; only the move that is
		// actually played calls playerWins.
		engine.bestMove(PLAYER2, move, 3, 0.8);
		assertEquals(0, winner);
		assertTrue(engine.move(move[0], move[1]));
		assertEquals(PLAYER2, winner);
	}

	@Test
	public void endgameSearchSeesTheOpponentsWinningReply() {
		for (int player = PLAYER1; player <= PLAYER2; player++) {
			IxtezaEngine engine = new IxtezaEngine(this);
			int[] board = engine.getBoard();
			// PLAYER1 fills the bottom camp but 246 and can jump 212 over PLAYER2's 229 into it;
			// PLAYER2's 195 blocks the jump away from 229. PLAYER1 gets the mirrored position.
			for (int i = 0; i < 357; i++) {
				// For PLAYER1 the board is read backwards, as 356 - i, and the colours are swapped
				// through OPPONENT. So 246 mirrors to 110, and 212 mirrors to 144.
				int j = player == PLAYER2 ? i : 356 - i;
				int stone = BOARD0[j] == 4 ? 4 : BOARD0[j] == PLAYER2 || j == 212 ? PLAYER1
						: j == 229 || j == 195 ? PLAYER2 : 0;
				board[i] = stone == 4 || player == PLAYER2 ? stone : OPPONENT[stone];
			}
			board[player == PLAYER2 ? 246 : 110] = 0;
			int[] move = new int[2];
			engine.bestMove(player, move, 2, 1.0);
			assertTrue(engine.move(move[0], move[1]));
			// The chosen move must leave the opponent unable to make the winning jump into the
			// free field.
			assertFalse(player == PLAYER2 ? engine.isValid(212, 246) : engine.isValid(144, 110));
		}
	}

	@Test
	public void workPostedWhileStoppedRunsAfterTheNextStart() throws InterruptedException {
		IxtezaEngine engine = new IxtezaEngine(this);
		engine.start();
		Thread.sleep(100);
		engine.stop();
		// Posted while no worker runs; the queue keeps it until the next start.
		final CountDownLatch done = new CountDownLatch(1);
		engine.postEvent(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		Thread.sleep(100);
		engine.start();
		try {
			assertTrue(done.await(5, TimeUnit.SECONDS));
		} finally {
			engine.stop();
		}
	}

	@Test
	public void aLooperStoppedInALongTaskEndsAfterIt() throws InterruptedException {
		IxtezaEngine engine = new IxtezaEngine(this);
		final HashSet loopers = new HashSet();
		engine.start();
		engine.postEvent(new Runnable() {
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
				}
			}
		});
		// stop lands while the 800 ms task is still sleeping, and start follows at once. After
		// 1000 ms more, that task has ended.
		Thread.sleep(100);
		engine.stop();
		engine.start();
		Thread.sleep(1000);
		try {
			for (int i = 0; i < 4; i++) {
				final CountDownLatch done = new CountDownLatch(1);
				engine.postEvent(new Runnable() {
					public void run() {
						loopers.add(Thread.currentThread());
						done.countDown();
					}
				});
				assertTrue(done.await(5, TimeUnit.SECONDS));
			}
			// All four later tasks ran on the same thread, so only one looper serves the queue
			// after the restart.
			assertEquals(1, loopers.size());
		} finally {
			engine.stop();
		}
	}
}
