/*
 * Plays real games through HostedCoaster. A start press hides Start and the score climbs. A click
 * on a visible mine sets it off, adds at least 100 plus the segments ridden since, and raises the
 * track's scaleUp. A press with no game fires nothing. A game runs out of track, ends and records
 * a high score that a weaker later game leaves alone. Checks of live game state hold the coaster's
 * monitor, read private fields by reflection and click at the field's offset inside the panel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class CoasterGameTest extends HostedCoaster
{
    /**
     * Where the 378x274 play field sits inside the Coaster panel; mine positions px and py are
     * field coordinates, so a click adds these to land on them.
     */
    private static final int FIELD_XOFF = 51, FIELD_YOFF = 45;

    @Test
    public void startButtonStartsAGame() throws Exception
    {
        press(coaster.btnStart);
        assertFalse(coaster.btnStart.isVisible());
        waitFor(() -> score() > 0, 2000);
        int score = score();
        waitFor(() -> score() > score, 2000);
    }

    @Test
    public void clickingAMineSetsItOff() throws Exception
    {
        press(coaster.btnStart);
        CoasterTarget targets = (CoasterTarget) get("targets");
        waitFor(() -> shootMine(targets), 30000);
        // Copying mine into a local gives the lambda the effectively final value it needs to watch
        // that one slot.
        int i = mine;
        // The slot goes back to EMPTY when its blast is over, and only then are score and scale
        // compared.
        waitFor(() -> targets.type[i] == ObjectIn3D.EMPTY, 3000);
        synchronized (coaster)
        {
            // Segments wrap modulo 100: if the click came at segment 98 and ignoreSegment is now
            // 3, (3 - 98 + 100) % 100 gives 5 segments ridden.
            int ridden = ((Integer) get("ignoreSegment") - segment + 100) % 100;
            assertTrue(score() - score >= 100 + ridden);
            // The 1e-9 slack allows for floating-point rounding in the 0.01 rise.
            assertTrue(((CoasterTrack) get("track")).scaleUp - scaleUp >= 0.01 - 1e-9);
        }
    }

    @Test
    public void aPressWithNoGameSetsNothingOff() throws Exception
    {
        synchronized (coaster)
        {
            assertNothingSetOff((CoasterTarget) get("targets"), 240, 180);
        }
    }

    @Test
    public void aGameRunsOutOfTrackAndEnds() throws Exception
    {
        press(coaster.btnStart);
        Thread.sleep(1000);
        // Within a second trackLeft has fallen below 100, so a started game uses up track.
        assertTrue((Integer) get("trackLeft") < 100);
        waitFor(() -> coaster.btnStart.isVisible(), 15000);
        assertEquals(score(), get("highScore"));
        assertTrue((Boolean) get("newHighScore"));

        // Mines set off as a game ends must burn out first, or a new game would score them.
        waitFor(() -> (Integer) get("finalCount") == 0, 3000);
        set("highScore", 999999999);
        // With the high score set out of reach, this second game's end must leave it as it is and
        // clear newHighScore.
        press(coaster.btnStart);
        waitFor(() -> coaster.btnStart.isVisible(), 15000);
        assertEquals(999999999, get("highScore"));
        assertFalse((Boolean) get("newHighScore"));
    }

    /**
     * Set by shootMine for the test that clicked: the mine's slot, and the score, segment and
     * scaleUp read just before the click.
     */
    private int mine, score, segment;
    private double scaleUp;

    /** Once a mine is on screen: a press below it, outside the field, then one on its centre. */
    private boolean shootMine(CoasterTarget targets) throws Exception
    {
        synchronized (coaster)
        {
            // A game that ends before the blast is over does not score it: start again instead.
            if (coaster.btnStart.isVisible())
                press(coaster.btnStart);
            // With fewer than 50 segments left this pass returns false, and waitFor looks again
            // later.
            if ((Integer) get("trackLeft") < 50)
                return false;
            for (mine = 0; mine < targets.size; mine++)
            {
                int x = targets.px[mine], y = targets.py[mine];
                // A slot counts if its type is 1 to 255 (the click must lift it to 256 or more),
                // its polygons are built, it is in front of the viewer with minZ above 0, and its
                // centre lies inside the field.
                if (targets.type[mine] > 0 && targets.type[mine] < 256 && targets.polys[mine] != null
                    && targets.minZ[mine] > 0 && x >= 0 && x < 378 && y >= 0 && y < 274)
                {
                    // A press straight below the mine on the field's bottom edge must fire
                    // nothing, so only the click on the centre sets it off.
                    assertNothingSetOff(targets, x + FIELD_XOFF, FIELD_YOFF + 274);
                    score = score();
                    segment = (Integer) get("ignoreSegment");
                    scaleUp = ((CoasterTrack) get("track")).scaleUp;
                    coaster.Coaster_MousePressed(click(x + FIELD_XOFF, y + FIELD_YOFF));
                    assertTrue(targets.type[mine] >= 256);
                    return true;
                }
            }
            return false;
        }
    }

    /** A press at (x, y) fires no shot and leaves every mine as it was. */
    private void assertNothingSetOff(CoasterTarget targets, int x, int y) throws Exception
    {
        // A clone is kept because the press could change the live array in place.
        int[] types = targets.type.clone();
        coaster.Coaster_MousePressed(click(x, y));
        assertFalse((Boolean) get("shotTaken"));
        assertArrayEquals(types, targets.type);
    }

    private MouseEvent click(int x, int y)
    {
        return new MouseEvent(coaster, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false);
    }
}
