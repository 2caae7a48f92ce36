/*
 * Stand-in for the browser's applet host, which current JDKs no longer ship; it is the program's
 * start. A Frame titled "Coaster" holds one Coaster at 480x360 and serves it as its AppletStub
 * and AppletContext, in the old hosts' order: add, setStub, init while the frame is not shown,
 * then show and start. Members that Coaster never reaches do nothing or return null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletFrame extends Frame implements AppletStub, AppletContext
{
    private final Applet applet;
    private final URL codeBase;

    public AppletFrame(Applet applet) throws MalformedURLException
    {
        super("Coaster");
        this.applet = applet;
        // The folder or jar root that holds the applet's class, so that its clips load from there.
        String classUrl = applet.getClass().getResource(applet.getClass().getName() + ".class").toString();
        codeBase = new URL(classUrl.substring(0, classUrl.lastIndexOf('/') + 1));

        add(applet);
        applet.setStub(this);
        applet.init();
        applet.setPreferredSize(new Dimension(480, 360));
        setResizable(false);
        pack();
        addWindowListener(new WindowAdapter()
        {
            public void windowIconified(WindowEvent e)
            {
                AppletFrame.this.applet.stop();
            }

            public void windowDeiconified(WindowEvent e)
            {
                AppletFrame.this.applet.start();
            }

            public void windowClosing(WindowEvent e)
            {
                AppletFrame.this.applet.stop();
                AppletFrame.this.applet.destroy();
                dispose();
                System.exit(0);
            }
        });
        setVisible(true);
        applet.start();
    }

    public static void main(String[] args) throws MalformedURLException
    {
        new AppletFrame(new Coaster());
    }

    // AppletStub

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return null;
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    // AppletContext

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return null;
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return null;
    }

    public void showDocument(URL url)
    {
        System.out.println(url);
    }

    public void showDocument(URL url, String target)
    {
    }

    public void showStatus(String status)
    {
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return null;
    }
}
