package util.awt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Runs an applet as a program: the frame is the applet's stub and context. It stands in for the
 * browser that a program lacks: showDocument opens no page, it prints the URL on standard output.
 */
public class AppletFrame extends Frame implements AppletStub, AppletContext
{
    private final Applet applet;
    private final Hashtable attributes;
    private final Label status = new Label(" ");

    /**
     * Lays the applet out with a status line under it, then initializes and starts it.
     *
     * @param title the title of the window
     * @param applet the applet to run
     * @param attributes the applet parameters, by name
     */
    public AppletFrame(String title, Applet applet, Hashtable attributes)
    {
        super(title);
        this.applet = applet;
        this.attributes = attributes;
        applet.setStub(this);
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                AppletFrame.this.applet.stop();
                AppletFrame.this.applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
    }

    /**
     * The applet runs as long as the program does.
     */
    public boolean isActive()
    {
        return true;
    }

    /**
     * The working directory as a file: URL.
     */
    public URL getDocumentBase()
    {
        try
        {
            return new File(System.getProperty("user.dir")).toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /**
     * The same as the document base.
     */
    public URL getCodeBase()
    {
        return getDocumentBase();
    }

    /**
     * Reads the parameter from the attributes given to the constructor.
     */
    public String getParameter(String name)
    {
        return (String) attributes.get(name);
    }

    /**
     * The frame is the applet's context.
     */
    public AppletContext getAppletContext()
    {
        return this;
    }

    /**
     * The frame keeps its size.
     */
    public void appletResize(int width, int height)
    {
    }

    /**
     * No sound is played.
     */
    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    /**
     * No image is loaded through the context.
     */
    public Image getImage(URL url)
    {
        return null;
    }

    /**
     * Applets are not looked up by name.
     */
    public Applet getApplet(String name)
    {
        return null;
    }

    /**
     * The one applet of this frame.
     */
    public Enumeration getApplets()
    {
        return Collections.enumeration(Collections.singleton(applet));
    }

    /**
     * Prints the URL on standard output, as no browser opens it.
     */
    public void showDocument(URL url)
    {
        System.out.println(url);
    }

    /**
     * Prints the URL on standard output, as no browser opens it; the target is not used.
     */
    public void showDocument(URL url, String target)
    {
        showDocument(url);
    }

    /**
     * Writes the message to the status line under the applet.
     */
    public void showStatus(String message)
    {
        status.setText(message);
    }

    /**
     * Streams are not kept.
     */
    public void setStream(String key, InputStream stream)
    {
    }

    /**
     * Streams are not kept.
     */
    public InputStream getStream(String key)
    {
        return null;
    }

    /**
     * Streams are not kept.
     */
    public Iterator getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
