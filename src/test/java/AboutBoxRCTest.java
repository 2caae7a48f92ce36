/*
 * Runs AboutBoxRC's own main, finds the showing driver frame it opened, and checks that pressing
 * OK hides the box and sends one AboutClose action to each added listener, in the order they were
 * added.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AboutBoxRCTest
{
    @Test
    public void okHidesTheBoxAndTellsItsListeners()
    {
        AboutBoxRC.main(new String[0]);
        Frame frame = null;
        for (Frame each : Frame.getFrames())
            if (each instanceof AboutBoxRC.DriverFrame && each.isShowing())
                frame = each;
        try
        {
            AboutBoxRC box = (AboutBoxRC) frame.getComponent(0);
            assertTrue(box.isShowing());
            List<String> told = new ArrayList<>();
            box.addActionListener(e -> told.add("first " + e.getActionCommand()));
            box.addActionListener(e -> told.add("second " + e.getActionCommand()));
            HostedCoaster.press(box.btnOK);
            assertFalse(box.isVisible());
            assertEquals(List.of("first AboutClose", "second AboutClose"), told);
        }
        finally
        {
            // Disposing in finally closes the window even when an assertion fails, so it does not
            // linger into later tests.
            frame.dispose();
        }
    }
}
