/*
 * Checks ImgButtonRC's press logic with direct mouse calls: a press, an exit and then a release
 * fire nothing, while a press followed by a release fires one action whose command is pressed.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImgButtonRCTest
{
    @Test
    public void onlyAReleaseOverTheButtonFiresIt()
    {
        ImgButtonRC button = new ImgButtonRC();
        List<String> fired = new ArrayList<>();
        button.addActionListener(e -> fired.add(e.getActionCommand()));
        MouseEvent event = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);

        button.mousePressed(event);
        button.mouseExited(event);
        button.mouseReleased(event);
        assertEquals(List.of(), fired);

        button.mousePressed(event);
        button.mouseReleased(event);
        assertEquals(List.of("pressed"), fired);
    }
}
