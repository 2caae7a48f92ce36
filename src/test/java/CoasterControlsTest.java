/*
 * Drives Coaster's buttons through HostedCoaster, which builds a fresh hosted game before each
 * test and stops it after. Help must pause a running game and disable the three main buttons until
 * the about box's OK resumes play. The web button must hand the box's URL to the host, whose
 * showDocument prints it. Each press of the sound button must flip playSounds and its colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CoasterControlsTest extends HostedCoaster
{
    @Test
    public void helpPausesTheGame() throws Exception
    {
        press(coaster.btnStart);
        waitFor(() -> score() > 0, 2000);
        // The press lands at (14, 18) inside the About button; mousePressed then mouseReleased are
        // called directly, because a release fires only after a press that did not exit.
        MouseEvent click = new MouseEvent(coaster.btnAbout, MouseEvent.MOUSE_PRESSED, 0, 0, 14, 18, 1, false);
        coaster.btnAbout.mousePressed(click);
        coaster.btnAbout.mouseReleased(click);
        assertFalse(coaster.btnStart.isEnabled() || coaster.btnSound.isEnabled() || coaster.btnAbout.isEnabled());
        assertTrue(coaster.aboutBox.isShowing());
        assertTrue(coaster.aboutBox.txtAboutText.getText().startsWith("Instructions:"));
        int paused = score();
        // Half a second with no change in the label shows that no points are added while the box
        // is open.
        Thread.sleep(500);
        assertEquals(paused, score());

        press(coaster.aboutBox.btnOK);
        assertFalse(coaster.aboutBox.isVisible());
        assertTrue(coaster.btnStart.isEnabled() && coaster.btnSound.isEnabled() && coaster.btnAbout.isEnabled());
        waitFor(() -> score() > paused, 2000);
    }

    @Test
    public void webButtonAsksTheHostToShowThePage() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The host's showDocument prints the URL to System.out, so output is caught here with
        // autoflush and put back in finally.
        System.setOut(new PrintStream(shown, true));
        try
        {
            press(coaster.aboutBox.btnWeb);
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals(coaster.aboutBox.webURL.toString(), shown.toString().trim());
    }

    @Test
    public void soundButtonSwitchesSound() throws Exception
    {
        for (String clip : new String[] { "sndShot", "sndWarp", "sndCoaster" })
            assertNotNull(clip, get(clip));
        press(coaster.btnSound);
        assertEquals(Color.orange, coaster.btnSound.getBackground());
        assertTrue((Boolean) get("playSounds"));
        press(coaster.btnSound);
        assertEquals(Color.gray, coaster.btnSound.getBackground());
        assertFalse((Boolean) get("playSounds"));
    }
}
