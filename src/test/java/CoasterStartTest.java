/*
 * Checks that a freshly hosted Coaster has loaded its four images, shows Start and a zero score,
 * and is already animating: two screen captures of the play field half a second apart must differ
 * in at least one pixel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class CoasterStartTest extends HostedCoaster
{
    @Test
    public void comesUpInDemoMode() throws Exception
    {
        for (String image : new String[] { "imgMPLogo", "imgAbout", "imgCar", "imgTargetPics" })
            assertNotNull(image, get(image));
        assertTrue(coaster.btnStart.isShowing());
        assertEquals("000000000", coaster.lblScore.getText());

        // The ticker paints the moving track into the field: two looks at it differ.
        Point at = coaster.getLocationOnScreen();
        // The field sits 51 right and 45 down from the panel's top-left corner on screen, 378 by
        // 274 pixels, the same offsets CoasterGameTest clicks at.
        Rectangle field = new Rectangle(at.x + 51, at.y + 45, 378, 274);
        Robot robot = new Robot();
        BufferedImage first = robot.createScreenCapture(field);
        Thread.sleep(500);
        BufferedImage second = robot.createScreenCapture(field);
        assertFalse(Arrays.equals(first.getRGB(0, 0, 378, 274, null, 0, 378),
            second.getRGB(0, 0, 378, 274, null, 0, 378)));
    }
}
