package util.awt;

import java.awt.Cursor;

/**
 * A text button for links, showing a hand cursor.
 */
public class URLButton extends TextButton
{
    /**
     * Creates the link button.
     *
     * @param label the text shown on the button
     */
    public URLButton(String label)
    {
        super(label);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
