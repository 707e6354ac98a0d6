package util.awt;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A panel built from rows of items, one line per row, top to bottom. In a row, a Font sets the
 * font of the items after it, a LayoutManager is the row's layout (a FlowLayout when none), a
 * String is a label ("\n" breaks its line), an Object[] is a Choice of its items, and a Component
 * is added as it is.
 */
public class MenuPanel extends Panel
{
    private final FocusAdapter focusListener = new FocusAdapter()
    {
        public void focusGained(FocusEvent e)
        {
            childGotFocus(e.getComponent());
        }
    };

    /**
     * Builds the panel with the default font and colours.
     *
     * @param rows the items of each row
     */
    public MenuPanel(Object[][] rows)
    {
        this(rows, null, null, null);
    }

    /**
     * Builds a panel of one row.
     *
     * @param row the items of the row
     * @param font the font of the items before any Font item
     * @param bg the background colour
     * @param fg the foreground colour
     */
    public MenuPanel(Object[] row, Font font, Color bg, Color fg)
    {
        this(new Object[][] {row}, font, bg, fg);
    }

    /**
     * Builds the panel.
     *
     * @param rows the items of each row
     * @param font the font of the items before any Font item
     * @param bg the background colour
     * @param fg the foreground colour
     */
    public MenuPanel(Object[][] rows, Font font, Color bg, Color fg)
    {
        setFont(font);
        setBackground(bg);
        setForeground(fg);
        setLayout(new GridBagLayout());
        GridBagConstraints line = new GridBagConstraints();
        line.gridwidth = GridBagConstraints.REMAINDER;
        for (int r = 0; r < rows.length; r++)
        {
            Panel row = new Panel(new FlowLayout());
            Font itemFont = font;
            for (int i = 0; i < rows[r].length; i++)
            {
                Object o = rows[r][i];
                if (o instanceof Font)
                {
                    itemFont = (Font) o;
                }
                else if (o instanceof LayoutManager)
                {
                    row.setLayout((LayoutManager) o);
                }
                else
                {
                    Component c = createItem(o);
                    c.setFont(itemFont);
                    c.addFocusListener(focusListener);
                    row.add(c);
                }
            }
            add(row, line);
        }
    }

    private static Component createItem(Object o)
    {
        if (o instanceof String)
        {
            String[] lines = ((String) o).split("\n");
            if (lines.length == 1)
            {
                return new Label(lines[0], Label.CENTER);
            }
            Panel text = new Panel(new GridLayout(0, 1));
            for (int i = 0; i < lines.length; i++)
            {
                text.add(new Label(lines[i], Label.CENTER));
            }
            return text;
        }
        if (o instanceof Object[])
        {
            Object[] items = (Object[]) o;
            Choice choice = new Choice();
            for (int i = 0; i < items.length; i++)
            {
                choice.add(String.valueOf(items[i]));
            }
            return choice;
        }
        return (Component) o;
    }

    private Choice getChoice(int row, int item)
    {
        return (Choice) ((Container) getComponent(row)).getComponent(item);
    }

    /**
     * Reads the selected index of the Choice at that place.
     *
     * @param row the row, counted from 0
     * @param item the item, counting only the row's components
     * @return the selected index
     */
    public int getSelection(int row, int item)
    {
        return getChoice(row, item).getSelectedIndex();
    }

    /**
     * Selects an index of the Choice at that place.
     *
     * @param row the row, counted from 0
     * @param item the item, counting only the row's components
     * @param index the index to select
     */
    public void setSelection(int row, int item, int index)
    {
        getChoice(row, item).select(index);
    }

    /**
     * Called whenever a component of the panel gains the focus; does nothing here.
     *
     * @param c the component that gained the focus
     */
    protected void childGotFocus(Component c)
    {
    }
}
