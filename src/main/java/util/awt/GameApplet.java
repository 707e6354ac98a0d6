package util.awt;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * An applet that fills its area with one of three components: the nag (a licence notice) when
 * one is set, else the menu when one is set, else the game. While a nag is set, neither the game
 * nor a menu can be reached.
 */
public class GameApplet extends Applet
{
    private final MouseFocusListener mouseFocusListener = new MouseFocusListener(this);
    private Component game;
    private Component menu;
    private Component nag;

    /**
     * Creates the applet with nothing to show yet.
     */
    public GameApplet()
    {
        setLayout(new BorderLayout());
    }

    /**
     * Sets the game, shown when neither a nag nor a menu is set.
     *
     * @param game the game component
     */
    public void setGame(Component game)
    {
        this.game = listen(game);
        showFront();
    }

    /**
     * Sets the menu, shown in front of the game; null brings the game back.
     *
     * @param menu the menu component, or null
     */
    public void setMenu(Component menu)
    {
        this.menu = listen(menu);
        showFront();
    }

    /**
     * Sets the nag, shown in front of everything else while it is set.
     *
     * @param nag the licence notice, or null when none is needed
     */
    public void setNag(Component nag)
    {
        this.nag = listen(nag);
        showFront();
    }

    /**
     * Gives the keyboard focus to the component in front.
     */
    public void updateFocus()
    {
        Component front = getFront();
        if (front != null)
        {
            front.requestFocus();
        }
    }

    private Component listen(Component c)
    {
        if (c != null)
        {
            c.addMouseListener(mouseFocusListener);
        }
        return c;
    }

    private Component getFront()
    {
        return nag != null ? nag : menu != null ? menu : game;
    }

    private void showFront()
    {
        Component front = getFront();
        removeAll();
        if (front != null)
        {
            add(front, BorderLayout.CENTER);
        }
        validate();
        repaint();
    }
}
