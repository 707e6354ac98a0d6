package util.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A framed button showing a label. It takes the focus when pressed and calls action() when
 * released over it.
 */
public class TextButton extends Canvas
{
    private static final int PADDING = 6;
    private final String label;

    /**
     * Creates the button.
     *
     * @param label the text shown on the button
     */
    public TextButton(String label)
    {
        this.label = label;
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                requestFocus();
            }

            public void mouseReleased(MouseEvent e)
            {
                if (contains(e.getX(), e.getY()))
                {
                    action();
                }
            }
        });
    }

    /**
     * Called when the button is released over it; each caller overrides it.
     */
    public void action()
    {
    }

    /**
     * Draws the frame and lets paintContent draw the inside.
     */
    public void paint(Graphics g)
    {
        int w = getSize().width;
        int h = getSize().height;
        g.setColor(getForeground());
        g.drawRect(0, 0, w - 1, h - 1);
        paintContent(g, 1, 1, w - 2, h - 2);
    }

    /**
     * Draws the label centred in the given area, in the foreground colour.
     *
     * @param g the graphics to draw on
     * @param x the left of the area
     * @param y the top of the area
     * @param w the width of the area
     * @param h the height of the area
     */
    public void paintContent(Graphics g, int x, int y, int w, int h)
    {
        FontMetrics fm = g.getFontMetrics(getFont());
        g.setColor(getForeground());
        g.setFont(getFont());
        g.drawString(label, x + (w - fm.stringWidth(label)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
    }

    /**
     * Fits the label in the button's font.
     */
    public Dimension getPreferredSize()
    {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.stringWidth(label) + 2 * PADDING, fm.getHeight() + PADDING);
    }
}
