/*
 * Callback the canvas uses to report a stone dropped onto an empty cell.
 */
package ixteza;

interface IxtezaCanvasListener {
    /**
     * Both values are board indices, column plus row times the grid width.
     */
    public void stoneMoved(int from, int to);
}
