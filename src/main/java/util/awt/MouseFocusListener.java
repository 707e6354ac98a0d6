package util.awt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter that asks its associated applet to update its focus when the mouse enters the component
 */

class MouseFocusListener extends MouseAdapter
{
    private final GameApplet gameApplet;

    /**
     * The applet must not be null; every entry event calls it.
     */
    MouseFocusListener(GameApplet applet)
    {
        gameApplet = applet;
    }

    /**
     * Only mouse entry triggers a refocus; other events keep MouseAdapter's empty defaults.
     */
    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {
        gameApplet.updateFocus();
    }
}
