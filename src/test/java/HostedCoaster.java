/*
 * Base for the tests that need a live Coaster: before each test it builds the game in an
 * AppletFrame and waits up to five seconds for the private ready flag. After each test it stops
 * the game, joins the ticker thread and disposes the frame. Subclasses read and write Coaster's
 * private fields by name, read the score label as a number, press buttons and poll conditions.
 */
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/** Starts Coaster in the stand-in host as AppletFrame.main does, and reads what it shows. */
abstract class HostedCoaster
{
    Coaster coaster;
    AppletFrame frame;

    @Before
    public void host() throws Exception
    {
        coaster = new Coaster();
        frame = new AppletFrame(coaster);
        waitFor(() -> (Boolean) get("ready"), 5000);
    }

    @After
    public void close() throws Exception
    {
        coaster.stop();
        ((Thread) get("ticker")).join();
        frame.dispose();
    }

    Object get(String name) throws Exception
    {
        Field field = Coaster.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(coaster);
    }

    void set(String name, Object value) throws Exception
    {
        Field field = Coaster.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(coaster, value);
    }

    int score()
    {
        return Integer.parseInt(coaster.lblScore.getText());
    }

    /** Clicks a button the way AWT does: an ActionEvent to each of its listeners. */
    static void press(Button button)
    {
        for (ActionListener listener : button.getActionListeners())
            listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    static void waitFor(Callable<Boolean> condition, long millis) throws Exception
    {
        // Polls every 5 ms and fails once the deadline has passed; a condition that is already
        // true returns at once without sleeping.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(5);
        }
    }
}
