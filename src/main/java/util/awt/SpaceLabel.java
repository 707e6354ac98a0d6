package util.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A fixed-size area filled with one colour, such as a rule between lines.
 */
public class SpaceLabel extends Canvas
{
    private final Dimension size;
    private final Color color;

    /**
     * Creates the area.
     *
     * @param size the size of the area
     * @param color the colour that fills it
     */
    public SpaceLabel(Dimension size, Color color)
    {
        this.size = size;
        this.color = color;
    }

    /**
     * Fills the area with its colour.
     */
    public void paint(Graphics g)
    {
        g.setColor(color);
        g.fillRect(0, 0, getSize().width, getSize().height);
    }

    /**
     * The size given to the constructor.
     */
    public Dimension getPreferredSize()
    {
        return size;
    }
}
