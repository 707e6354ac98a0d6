package util.awt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Hashtable;

/**
 * Loads images that lie beside a component's class and keeps them by name.
 */
public class ImageCache
{
    private final Component component;
    private final Hashtable images = new Hashtable();

    /**
     * Creates the cache.
     *
     * @param component the component whose class the images lie beside
     */
    public ImageCache(Component component)
    {
        this.component = component;
    }

    /**
     * Returns the image of that name, loading it and waiting for it the first time.
     *
     * @param name the name of the image file
     * @return the loaded image
     */
    public Image getImage(String name)
    {
        Image image = (Image) images.get(name);
        if (image == null)
        {
            image = component.getToolkit().getImage(component.getClass().getResource(name));
            MediaTracker tracker = new MediaTracker(component);
            tracker.addImage(image, 0);
            try
            {
                tracker.waitForID(0);
            }
            catch (InterruptedException e)
            {
            }
            images.put(name, image);
        }
        return image;
    }
}
