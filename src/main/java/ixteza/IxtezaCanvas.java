package ixteza;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** This is the Ixteza canvas containing the grid with the stones.
 */

public class IxtezaCanvas extends Canvas implements IxtezaConstants {

    static final int WIDTH = 17;
    static final int HEIGHT = 21;
    
    static final boolean DEBUG = false;
    
// these are the cells of the map. 0 is an empty cell, 1 holds a red stone,
// 2 a blue stone, 4 is outside the grid.

    final int[] board;
    final int[] hint;
    
// this is the distance between neighbouring grid points on the screen

    private float dx;
    private float dy;

// this is the size of one stone

    private int stoneSize;
    
    Image stone1;
    Image stone2;
    Image background;
    Image bgtile;

// this is a reusable buffer

    Image buffer;
    
// this is the current selection on the canvas

    int selection;
    int selectable;
    int sx;
    int sy;
    IxtezaCanvasListener listener;
    int selectedStone = 0;

public void setSelectable(int s) { selectable = s; }

public void setSelection(int s) {
    int os = selection;
    selection = s;
    // The dragged stone is drawn at sx, sy, so that spot is repainted too.
    if (os != 0 || selection != 0) repaintPosition(sx, sy);
    if (os != 0) repaintPosition(os);
    if (selection != 0) repaintPosition(selection);
}

public void moveSelection(int x, int y) {
    int osx = sx; sx = x;
    int osy = sy; sy = y;
    if (selection != 0) {
	repaintPosition(osx, osy);
	repaintPosition(sx, sy);
    }
}
    
public void setSelection(int x, int y, int s) {
    moveSelection(x, y);
    setSelection(s);
}

public IxtezaCanvas(IxtezaCanvasListener l) {
    super();
    board = new int[WIDTH * HEIGHT];
    hint = new int[WIDTH * HEIGHT];
    if (l == null)
	throw new IllegalArgumentException("There must be a listener!");
    listener = l;
    System.arraycopy(BOARD0, 0, board, 0, WIDTH * HEIGHT);
    // Clearing the background makes the next paint rebuild it for the current size.
    addComponentListener(new ComponentAdapter() {
		    public void componentHidden(ComponentEvent e) {
			background = null;
		    }
		    public void componentShown(ComponentEvent e) {
			background = null;
		    }
		    public void componentResized(ComponentEvent e) {
			background = null;
		    }
		});
    addMouseListener(new MouseAdapter() {
		    public void mousePressed(MouseEvent e) {
			pickup(e.getX(), e.getY());
		    }
		    public void mouseReleased(MouseEvent e) {
			drop(e.getX(), e.getY());
		    }
		    public void mouseExited(MouseEvent e) {
			setSelection(0);
		    }
		});
    addMouseMotionListener(new MouseMotionAdapter() {
		    public void mouseDragged(MouseEvent e) {
			drag(e.getX(), e.getY());
		    }
		});
}

/** setBoard sets the board representation that the canvas displays. It will efficiently 
 * repaint certain parts of it.
 */

public void setBoard(int[] b) {
    Rectangle r = new Rectangle();
    UpdateArea a = new UpdateArea();
    // Only cells that differ are merged into a single repaint area; b must hold at least WIDTH *
    // HEIGHT cells.
    for (int i = 0; i < WIDTH * HEIGHT; i++)
	if (b[i] != board[i]) {
	    getRepaintRect(i,r);
	    a.add(r.x, r.y, r.width, r.height);
	}
    System.arraycopy(b, 0, board, 0, WIDTH * HEIGHT);
    repaint(a.x, a.y, a.w, a.h);
}

public void setImages(Image i1, Image i2, Image tile) {
    stone1 = i1;
    stone2 = i2;
    bgtile = tile;
    background = null;
}

// these methods handle translation between map coordinates and screen coordinates 

private void createBoard() {
    // Rows 0 to 20 span 20 gaps and columns 0 to 16 span 16, so e.g. a 400x300 canvas gives dy 15
    // and dx 25, which the next test trims to 17.32.
    dy = (float) getHeight() / 20;
    dx = (float) getWidth() / 16;
    // optimal aspect ratio is 2 / sqrt(3)
    if (dx > dy * 1.1547f)
	dx = dy * 1.1547f;
    else
	dy = dx / 1.1547f;
    if (bgtile == null) {
	bgtile = createImage(32, 32);
	Graphics bg = bgtile.getGraphics();
	bg.setColor(Color.lightGray);
	bg.fillRect(0,0,16,16); 
	bg.fillRect(16,16,16,16);
	bg.dispose();
    }
    if (stone1 == null) {
	stone1 = createImage(20,20);
	Graphics g = stone1.getGraphics();
	g.setColor(Color.red);
	g.fillOval(0,0,20,20);
	g.dispose();
    }
    if (stone2 == null) {
	stone2 = createImage(20,20);
	Graphics g = stone2.getGraphics();
	g.setColor(Color.blue);
	g.fillOval(0,0,20,20);
	g.dispose();
    }
    // The grid is drawn once into this image from BOARD0 and reused until a resize, show, hide or
    // new image set clears it.
    background = createImage(getWidth(), getHeight());
    Graphics g = background.getGraphics();
    drawBackground(g, bgtile);
    drawGrid(g, BOARD0);
    g.dispose();
    stoneSize = Math.max(stone1.getWidth(null), stone1.getHeight(null));
    // update only buffers clip areas up to 128x128 pixels; larger ones are painted straight to the
    // screen.
    buffer = createImage(128,128);
}

private Point getScreenPosition(int p) {
// screen x is map x + centering + indent more with y
    float x = (p % WIDTH) * dx;
    float y = (p / WIDTH) * dy;
    // Each row shifts left by half a column (dx / dy * y / 2 equals row * dx / 2), which gives the
    // hexagonal layout.
    x = x + (getWidth()/2 - 3f * dx) - (dx / dy * y / 2f);
    return new Point((int) x, (int) y);
}

private int getMapPosition(float x, float y) {
// reverse the previous method and fix rounding
    x = (x + (dx / dy * y / 2f) - (getWidth()/2 - 3f * dx)) / dx;
    // Adding 0.5 before truncating picks the nearest grid point.
    int ix = (int) (x + 0.5);
    // Points off the map return 0, the same value that means no selection.
    if (ix < 0 || ix >= WIDTH) return 0;
    y = y / dy;
    int iy = (int) (y + 0.5);
    if (iy < 0 || iy >= HEIGHT) return 0;
    return ix + iy * WIDTH;
}

// the two following methods request a repaint of the area around a stone

void repaintPosition(int p) {
    Point pt = getScreenPosition(p);
    repaintPosition(pt.x, pt.y);
}

void repaintPosition(int x, int y) {
    repaint(x - stoneSize / 2, y - stoneSize / 2,
	    stoneSize, stoneSize);
}

// Repainting the Canvas consists of two parts: painting the background and
// the stones themselves.

private void drawStone(Graphics g, int s, int p) {
    Point pt;
    Image img;
    if (s == PLAYER1) g.setColor(Color.red);
    else if (s == PLAYER2) g.setColor(Color.blue);
    else return;
    // The selected stone follows the mouse instead of its grid point.
    if (p == selection)
	pt = new Point(sx,sy);
    else
	pt = getScreenPosition(p);
    img = null;
    if (s == PLAYER1) img = stone1;
    else if (s == PLAYER2) img = stone2;
    if (img != null) g.drawImage(img, pt.x - img.getWidth(this) / 2, pt.y - img.getHeight(this) / 2, this);
}

private void drawBackground(Graphics g, Image bgtile) {
    int bw = bgtile.getWidth(null);
    int bh = bgtile.getHeight(null);
    for (int y = 0; y < getHeight(); y += bh)
	for (int x = 0; x < getWidth(); x += bw)
	    g.drawImage(bgtile, x, y, null);
}

private void drawGrid(Graphics g, final int[] b) {
    Point pt;

    g.setColor(Color.black);
    for (int i = 0; i < WIDTH * HEIGHT; i++) {
	if (b[i] == 4) continue;
	pt = getScreenPosition(i);
	g.fillOval(pt.x - 2, pt.y - 2, 5, 5);
	// Only three of the six directions are followed, so each line is drawn once.
	for (int d = 0; d < 3; d++) {
	    if (b[i + DIRECTION1[d]] == 4) continue;
	    Point ne = getScreenPosition(i + DIRECTION1[d]);
	    g.drawLine(pt.x,pt.y,ne.x,ne.y);
	}
    }
}

private void drawStones(Graphics g, final int[] b) {
    for (int i = 0; i < WIDTH * HEIGHT; i++) {
	drawStone(g, b[i], i);
    }
    // the selected stone is drawn again so it lies on top of the others
    if (selection > 0) 
	drawStone(g, b[selection], selection);
}

private void getRepaintRect(int s, Rectangle r) {
    Point pt = getScreenPosition(s);
    r.x = pt.x - stoneSize / 2;
    r.y = pt.y - stoneSize / 2;
    r.width = stoneSize;
    r.height = stoneSize;
}

/*
 * The update method only draws the clipped part of the screen, through a
 * buffer if the area isn't too big. If buffering is not possible, paint
 * is called directly.
 */

public void update(Graphics g) {
    Rectangle r = g.getClipBounds();
    // paint would replace the buffer while it is drawn into, so the board is made first.
    if (background == null) createBoard();
    if (r == null || r.width > buffer.getWidth(null) || r.height > buffer.getHeight(null)) {
	paint(g);
    } else {
	Graphics g2 = buffer.getGraphics();
	// Shifting by the clip origin puts the clip area at the buffer's top left corner.
	g2.translate(-r.x, -r.y);
	paint(g2);
	g2.dispose();
	g.drawImage(buffer, r.x, r.y, null);
    }
}

/*
 * the Paint method repaints the entire inside of the Canvas.
 */

public void paint(Graphics g) {
    if (background == null) createBoard();
    g.drawImage(background, 0, 0, null);

    drawStones(g, board);
}

// these methods react on user interaction

void pickup(int x, int y) {
    int sel = getMapPosition(x, y);
    // selectable is a bit mask over the stone values 1 and 2; empty and outside cells never match.
    if ((board[sel] & selectable) != 0) {
	setSelection(sel);
	moveSelection(x, y);
    } else { 
	setSelection(0);
    }
}

void drag(int x, int y) {
    moveSelection(x, y);
}

void drop(int x, int y) {
    int sel = selection;
    if (sel == 0) return;
    
    int s = getMapPosition(x, y);
    // Drops only land on empty cells, and the canvas leaves its own board unchanged; any other
    // target just cancels the drag.
    if (board[s] == 0) {
	// The selection is cleared before the listener is told, so the stone's drag spot gets
	// repainted.
	setSelection(0);
	listener.stoneMoved(sel, s);
    } else { 
	setSelection(0);
    }
}

/** The following two functions get the current width and height of the
 * Canvas from its bounds.
 */
    
public int getWidth() { 
    return getBounds().width;
}

public int getHeight() {
    return getBounds().height;
}

}
