package ixteza;

import java.util.Arrays;
import util.SimpleRandom;

/** 
 * IxtezaEngine implements the heart of the ixteza game.
 */

public class IxtezaEngine extends TaskQueue implements IxtezaConstants {

	// reihenfolge der Felder zum suchen
	int flist[] = {
		38, 55, 56, 72, 73, 74, 89, 90, 91, 92, 102, 103, 104, 105,
		106, 107, 108, 109, 110, 111, 112, 113, 114, 120, 121, 122, 123, 124, 125,
		126, 127, 128, 129, 130, 131, 138, 139, 140, 141, 142, 143, 144, 145, 146,
		147, 148, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 174, 175, 176,
		177, 178, 179, 180, 181, 182, 191, 192, 193, 194, 195, 196, 197, 198, 199,
		200, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 225, 226, 227,
		228, 229, 230, 231, 232, 233, 234, 235, 236, 242, 243, 244, 245, 246, 247,
		248, 249, 250, 251, 252, 253, 254, 264, 265, 266, 267, 282, 283, 284, 300, 301, 318
	};
	// wertetabellen fuer beide Spieler + die noetige wertZahl fuer
	// den sieg + das Spiel-Feld + die moegl.Zuege
	int wert1[] = new int[357];
	int wert2[] = new int[357];
	int board[] = new int[357];
	/**
	 * Shared move stack: each search level appends its moves after the parent's moves, starting at
	 * the parent's count.
	 */
	int list[] = new int[18150];
	/**
	 * Every search call writes this at its end; the top call writes last, so after bestMove it
	 * holds the chosen [from, to].
	 */
	int zbest[] = new int[2];
	/**
	 * Indexed by PLAYER1/PLAYER2, like the size-3 cnt and result arrays.
	 */
	int winvalue[] = new int[3];
	// debugging variables
	final boolean DEBUG = false;
	// the current depth for the search
	private int depth = 3;
	// the listener to callback
	IxtezaEngineListener listener;
	// the shared instance of simplerandom
	static final SimpleRandom random = new SimpleRandom();

	// move position to int
	private final static int MOVE(int p1, int p2) {
		// Bits 0-9 hold p1, bits 10-19 hold p2, and the signed p1 - p2 sits above bit 20, so
		// sorting the packed ints orders moves by distance first. Example: MOVE(100, 120) = 100 +
		// 120*1024 - 20*2^20. Positions must stay below 1024.
		return p1 + (p2 << 10) + ((p1 - p2) << 20);
	}

	// int to start position
	private final static int POS1(int m) {
		// Adding a multiple of 2^20 never changes the low 20 bits, so a negative difference leaves
		// both positions intact.
		return m & 0x3ff;
	}

	// int to end position
	private final static int POS2(int m) {
		return (m >> 10) & 0x3ff;
	}

	/**
	 * Constructs a new IxtezaEngine instance.
	 * 
	 * @param listener the object handling events from this engine. Must not be null.
	 */
	public IxtezaEngine(IxtezaEngineListener listener) {
		if (listener == null) throw new IllegalArgumentException("there must be a listener");
		this.listener = listener;
		// Shuffling the search order before the first game varies which of several equal-valued
		// moves is chosen.
		randomizeFieldList();
		newGame();
	}

	/**
	 * Starts a new game.
	 */
	public synchronized void newGame() {
		// The board array is copied into, not replaced, so the listener and getBoard callers keep
		// seeing the same array.
		System.arraycopy(BOARD0, 0, board, 0, 357);
		listener.boardChanged(board);
	}

	/**
	 * Calculates the best move for the given player and returnes the result in winnerMove
	 * in the form of [from, to].
	 * 
	 * @param player one of PLAYER1 or PLAYER2
	 * @param winnerMove the start and end of the best move
	 */
	public synchronized void bestMove(int player, int[] winnerMove) {
		bestMove(player, winnerMove, 3, 0.9);
	}

	/**
	 * Calculates the best move for the given player and returnes the result in winnerMove
	 * in the form of [from, to]. This overload also allows to set the search depth and the
	 * weight of a given player.
	 * 
	 * @param player one of PLAYER1 or PLAYER2
	 * @param winnerMove receives the start and end of the best move
	 * @param depth the search depth (1-5)
	 * @param weight the weight factor (0-1) applied to the opponent's field values
	 */
	public synchronized void bestMove(int player, int[] winnerMove, int depth, double weight) {
		if (player != PLAYER1 && player != PLAYER2) {
			throw new IllegalArgumentException();
		}
		if (winnerMove == null || winnerMove.length < 2) {
			throw new IllegalArgumentException();
		}
		if (depth < 1 || depth > 5) {
			throw new IllegalArgumentException();
		}
		if (weight < 0 || weight > 1) {
			throw new IllegalArgumentException();
		}
		this.depth = depth;
		// Only the opponent's table is scaled: for PLAYER1 the weight applies to PLAYER2's values,
		// and the other way round. Example: weight 0.9 turns a field value of 50 into 45.
		double weight1 = 1, weight2 = 1;
		if (player == PLAYER1) {
			weight2 = weight;
		}
		else if (player == PLAYER2) {
			weight1 = weight;
		}
		for (int i = 0; i < 357; i++) {
			wert1[i] = (int)(weight1 * FELDWERT[i]);
			// PLAYER2 reads the table mirrored (356 - i) and negated, so PLAYER1 maximizes and
			// PLAYER2 minimizes the same sum result1 + result2.
			wert2[i] = -(int)(weight2 * FELDWERT[356 - i]);
		}
		int cnt[] = new int[3];
		int result[] = new int[3];
		// These must follow the table fill above, since they read wert1 and wert2.
		winvalue[PLAYER1] = getWinValue(PLAYER1);
		winvalue[PLAYER2] = getWinValue(PLAYER2);
		result[PLAYER1] = getValue(PLAYER1);
		result[PLAYER2] = getValue(PLAYER2);
		int start = 0;
		// cnt must start at zero because isEndgame only increments it.
		if (!isEndgame(cnt)) {
			if (player == PLAYER1) {
				search1_2(depth, Integer.MIN_VALUE, Integer.MAX_VALUE, result[PLAYER1], result[PLAYER2], start);
			}
			else if (player == PLAYER2) {
				search2_2(depth, Integer.MIN_VALUE, Integer.MAX_VALUE, result[PLAYER1], result[PLAYER2], start);
			}
		}
		else {
			if (player == PLAYER1) {
				endgame_search1_2(depth, Integer.MIN_VALUE, Integer.MAX_VALUE, result[PLAYER1], result[PLAYER2], start);
			}
			else if (player == PLAYER2) {
				endgame_search2_2(depth, Integer.MIN_VALUE, Integer.MAX_VALUE, result[PLAYER1], result[PLAYER2], start);
			}
		}
		// Nested search calls also overwrite zbest, but the top call writes it last.
		winnerMove[0] = zbest[0];
		winnerMove[1] = zbest[1];
	}

	private void randomizeFieldList() {
		// Only the first 121 entries, the ones the loops read, are swapped.
		for (int i = 0; i < 1000; i++) {
			int p1 = random.nextUnsigned(121);
			int p2 = random.nextUnsigned(121);
			int f = flist[p1];
			flist[p1] = flist[p2];
			flist[p2] = f;
		}
	}

	/**
	 * A single step into any of the six neighbours that holds 0.
	 */
	private int getMoves(int posn, int posn_o, int ende) {
		for (int i = 0; i < 6; i++) {
			if (board[posn + DIRECTION1[i]] == 0) {
				list[ende++] = MOVE(posn, posn + DIRECTION1[i]);
			}
		}
		return ende;
	}

	/**
	 * Follows chains of jumps over an occupied neighbour into an empty field two steps away; every
	 * landing field becomes a move from start. One destination may be listed more than once if
	 * several chains reach it.
	 */
	private int getJumps(int start, int posn, int ende) {
		int ende0 = ende;
		for (int i = 0; i < 6; i++) {
			if (board[posn + DIRECTION1[i]] != 0 && board[posn + DIRECTION2[i]] == 0) {
				posn += DIRECTION2[i];
				int temp = board[posn];
				// mark the field as visited so the jump chain cannot land here again
				board[posn] = 4;
				ende = getJumps(start, posn, ende);
				// Restoring the field and posn leaves the board and the direction loop as they
				// were before this jump.
				board[posn] = temp;
				list[ende++] = MOVE(start, posn);
				posn -= DIRECTION2[i];
			}
		}
		return ende;
	}

	private int generateMoves(int player, int start) {
		int posn, ende = start;
		for (int k = 0; k < 121; k++) {
			if (board[flist[k]] == player) {
				posn = flist[k];
				ende = getJumps(posn, posn, ende);
			}
		}
		for (int k = 0; k < 121; k++) {
			if (board[flist[k]] == player) {
				posn = flist[k];
				ende = getMoves(posn, posn, ende);
			}
		}
		// With p1 - p2 in the top bits, ascending order puts the moves that raise the index most
		// first; PLAYER2 gets the reverse, so the moves that lower the index most come first.
		sortMoves(start, ende, player);
		return ende;
	}

	private void sortMoves(int from, int to, int player) {
		Arrays.sort(list, from, to);
		if (player == PLAYER2) {
			// to is exclusive, so the reversal starts from the last element.
			to -= 1;
			for (int i = from; i < to; i++, to--) {
				int temp = list[i];
				list[i] = list[to];
				list[to] = temp;
			}
		}
	}

	protected int getValue(int player) {
		if (player != PLAYER1 && player != PLAYER2) {
			throw new IllegalArgumentException();
		}
		int result = 0;
		// wert1 and wert2 are filled only by bestMove, so values are 0 until it has run, and
		// afterwards they reflect its last weight.
		int s[] = player == PLAYER1 ? wert1 : wert2;
		for (int k = 0; k < 121; k++) {
			if (board[flist[k]] == player) {
				result += s[flist[k]];
			}
		}
		return result;
	}

	protected int getWinValue(int player) {
		if (player != PLAYER1 && player != PLAYER2) {
			throw new IllegalArgumentException();
		}
		int result = 0;
		int opp = OPPONENT[player];
		// Summing the player's table over the opponent's starting camp gives the target total; the
		// search treats reaching exactly this total as a win.
		int s[] = player == PLAYER1 ? wert1 : wert2;
		for (int k = 0; k < 121; k++) {
			if (BOARD0[flist[k]] == opp) {
				result += s[flist[k]];
			}
		}
		return result;
	}

	/**
	 * Adds to cnt, per player, the stones standing in the opponent's starting camp. Returns true
	 * once the sides have passed each other (every PLAYER2 stone on a lower row than every PLAYER1
	 * stone), or once either side has more than 12 stones in that camp.
	 */
	boolean isEndgame(int cnt[]) {
		int minPlayer1Row = Integer.MAX_VALUE;
		int maxPlayer2Row = Integer.MIN_VALUE;
		int p1;
		for (int k = 0; k < 121; k++) {
			p1 = flist[k];
			if (board[p1] == PLAYER1 && BOARD0[p1] == PLAYER2) {
				cnt[PLAYER1]++;
			}
			if (board[p1] == PLAYER2 && BOARD0[p1] == PLAYER1) {
				cnt[PLAYER2]++;
			}
			if (board[p1] == PLAYER1 && ROW[p1] < minPlayer1Row) {
				minPlayer1Row = ROW[p1];
			}
			if (board[p1] == PLAYER2 && ROW[p1] > maxPlayer2Row) {
				maxPlayer2Row = ROW[p1];
			}
		}
		if (maxPlayer2Row < minPlayer1Row || cnt[PLAYER1] > 12 || cnt[PLAYER2] > 12) {
			return true;
		}
		return false;
	}

	/**
	 * Maximizing alpha-beta step for PLAYER1; result1 and result2 carry the running table sums, so
	 * the board is never re-evaluated in full.
	 */
	protected int search1_2(int dep, int alpha, int beta, int result1, int result2, int start) {
		int z;
		int wertZahl;
		int count = generateMoves(PLAYER1, start);
		int bestValue = -1000000;
		int bestm = start;
		for (int k = start; k < count; k++) {
			int posn = POS1(list[k]);
			int posn_o = POS2(list[k]);
			int change = wert1[posn_o] - wert1[posn];
			// Moves losing 10 or more are never searched. If every move is skipped, list[start] is
			// still reported, with -1000000.
			if (change > -10) {
				if (result1 + change == winvalue[PLAYER1]) {
					// Subtracting the plies already played makes a nearer win score higher: with
					// depth 3, a win found at the top call scores MAX_VALUE and one at the last
					// level MAX_VALUE - 2.
					wertZahl = Integer.MAX_VALUE - (depth - dep);
				}
				else {
					if (dep > 1) {
						board[posn] = 0;
						board[posn_o] = PLAYER1;
						if (dep == depth) {
							listener.progress(k - start, count - start);
						}
						// Passing count as start keeps the child's moves above this level's moves
						// in list; the board is restored right after.
						wertZahl = search2_2(dep - 1, alpha, beta, result1 + change, result2, count);
						board[posn] = PLAYER1;
						board[posn_o] = 0;
					}
					else {
						// Leaf: the static value of the position after this move.
						wertZahl = result1 + result2 + change;
					}
				}
				if (wertZahl > bestValue) {
					bestValue = wertZahl;
					bestm = k;
				}
				// Cutoff: the minimizing caller already has a reply at least this good.
				if (wertZahl > beta) {
					break;
				}
				if (wertZahl > alpha) {
					alpha = wertZahl;
				}
			}
		}
		z = list[bestm];
		zbest[0] = POS1(z);
		zbest[1] = POS2(z);
		return bestValue;
	}

	/**
	 * Mirror of search1_2 for the minimizing PLAYER2: the threshold, the win score and the cutoffs
	 * are negated.
	 */
	protected int search2_2(int dep, int alpha, int beta, int result1, int result2, int start) {
		int z;
		int wertZahl;
		int count = generateMoves(PLAYER2, start);
		int bestValue = 1000000;
		int bestm = start;
		for (int k = start; k < count; k++) {
			int posn = POS1(list[k]);
			int posn_o = POS2(list[k]);
			int change = wert2[posn_o] - wert2[posn];
			if (change < 10) {
				if (result2 + change == winvalue[PLAYER2]) {
					// Here a nearer win scores lower, e.g. MIN_VALUE at the top call.
					wertZahl = Integer.MIN_VALUE + (depth - dep);
				}
				else {
					if (dep > 1) {
						board[posn] = 0;
						board[posn_o] = PLAYER2;
						if (dep == depth) {
							listener.progress(k - start, count - start);
						}
						wertZahl = search1_2(dep - 1, alpha, beta, result1, result2 + change, count);
						board[posn] = PLAYER2;
						board[posn_o] = 0;
					}
					else {
						wertZahl = result1 + result2 + change;
					}
				}
				if (wertZahl < bestValue) {
					bestValue = wertZahl;
					bestm = k;
				}
				if (wertZahl < alpha) {
					break;
				}
				if (wertZahl < beta) {
					beta = wertZahl;
				}
			}
		}
		z = list[bestm];
		zbest[0] = POS1(z);
		zbest[1] = POS2(z);
		return bestValue;
	}

	/**
	 * Same as search1_2 but recursing only into its endgame partner, so the whole tree stays in
	 * endgame mode.
	 */
	protected int endgame_search1_2(int dep, int alpha, int beta, int result1, int result2, int start) {
		int z;
		int wertZahl;
		int count = generateMoves(PLAYER1, start);
		int bestValue = -1000000;
		int bestm = start;
		for (int k = start; k < count; k++) {
			int posn = POS1(list[k]);
			int posn_o = POS2(list[k]);
			int change = wert1[posn_o] - wert1[posn];
			if (change > -10) {
				if (result1 + change == winvalue[PLAYER1]) {
					wertZahl = Integer.MAX_VALUE - (depth - dep);
				}
				else {
					if (dep > 1) {
						board[posn] = 0;
						board[posn_o] = PLAYER1;
						if (dep == depth) {
							listener.progress(k - start, count - start);
						}
						wertZahl = endgame_search2_2(dep - 1, alpha, beta, result1 + change, result2, count);
						board[posn] = PLAYER1;
						board[posn_o] = 0;
					}
					else {
						wertZahl = result1 + result2 + change;
					}
				}
				if (wertZahl > bestValue) {
					bestValue = wertZahl;
					bestm = k;
				}
				if (wertZahl > beta) {
					break;
				}
				if (wertZahl > alpha) {
					alpha = wertZahl;
				}
			}
		}
		z = list[bestm];
		zbest[0] = POS1(z);
		zbest[1] = POS2(z);
		return bestValue;
	}

	protected int endgame_search2_2(int dep, int alpha, int beta, int result1, int result2, int start) {
		int z;
		int wertZahl;
		int count = generateMoves(PLAYER2, start);
		int bestValue = 1000000;
		int bestm = start;
		for (int k = start; k < count; k++) {
			if (dep == depth) {
				listener.progress(k - start, count - start);
			}
			int posn = POS1(list[k]);
			int posn_o = POS2(list[k]);
			int change = wert2[posn_o] - wert2[posn];
			if (change < 10) {
				if (result2 + change == winvalue[PLAYER2]) {
					wertZahl = Integer.MIN_VALUE + (depth - dep);
				}
				else {
					if (dep > 1) {
						board[posn] = 0;
						board[posn_o] = PLAYER2;
						if (dep == depth) {
							listener.progress(k - start, count - start);
						}
						wertZahl = endgame_search1_2(dep - 1, alpha, beta, result1, result2 + change, count);
						board[posn] = PLAYER2;
						board[posn_o] = 0;
					}
					else {
						wertZahl = result1 + result2 + change;
					}
				}
				if (wertZahl < bestValue) {
					bestValue = wertZahl;
					bestm = k;
				}
				if (wertZahl < alpha) {
					break;
				}
				if (wertZahl < beta) {
					beta = wertZahl;
				}
			}
		}
		z = list[bestm];
		zbest[0] = POS1(z);
		zbest[1] = POS2(z);
		return bestValue;
	}

	/**
	 * Checks if the given move would be allowed.
	 * 
	 * @param from position of a stone
	 * @param to position to move to
	 * @return true, if the move is allowed, false otherwise
	 */
	public synchronized boolean isValid(int from, int to) {
		if (board[from] != PLAYER1 && board[from] != PLAYER2) {
			// no stone at start
			return false;
		}
		// Reuses list from index 0; because both are synchronized, this cannot run while a search
		// uses list.
		int start = 0;
		int end = getMoves(from, from, start);
		end = getJumps(from, from, end);
		for (int i = 0; i < end; i++) {
			if (POS2(list[i]) == to) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Executes the given move if allowed.
	 * 
	 * @param from the position of a stone
	 * @param to the position to move to
	 * @return true, if the move was performed, false otherwise
	 */
	public synchronized boolean move(int from, int to) {
		if (!isValid(from, to)) {
			return false;
		}
		// Only the mover is checked for a win.
		int winner = board[from];
		// do move
		board[to] = winner;
		board[from] = 0;
		listener.boardChanged(board);
		// check for a winner
		int cnt[] = { 0, 0, 0 };
		// 15 stones in the opponent's starting camp means the mover has filled it.
		if (isEndgame(cnt)) {
			// is the current player a winner?
			if (cnt[winner] == 15) {
				// yes
				listener.playerWins(winner, getValue(winner), getValue(OPPONENT[winner]));
			}
		}
		return true;
	}

	/**
	 * Return the current state of the board. Stones are marked with PLAYER1 or
	 * PLAYER2 at the according positions.
	 * 
	 * @return an array of ints containing one stone owner (PLAYER1 or PLAYER2) per
	 *         position. The array has a length of 357 and is shared. Do not modify
	 *         its content please.
	 */
	public int[] getBoard() {
		// Live array, updated in place by move and newGame.
		return board;
	}
}
