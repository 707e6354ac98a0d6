package ixteza;

/**
 * A simple listener interface which will be called by the IxtezaEngine for various events.
 * 
 */
interface IxtezaEngineListener {

	/**
	 * Called if the board has changed.
	 * 
	 * @param board the new board
	 */
	void boardChanged(int[] board);

	/**
	 * Called if the engine's progress hase changed.
	 * 
	 * @param current the current progress
	 * @param total the total value to reach
	 */
	void progress(int current, int total);

	/**
	 * Called if a player wins the game.
	 * 
	 * @param player PLAYER1 or PLAYER2
	 * @param score1 the value of the winning player
	 * @param score2 the value of the opponent
	 */
	void playerWins(int player, int score1, int score2);
}
