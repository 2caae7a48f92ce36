import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class CoasterViewTest
{
    /**
     * A segment is laid by turning its offsets about x, then y, then z; the view turned to the
     * same angles must undo that turn, for the track, the mines and the stars alike.
     */
    @Test
    public void theViewUndoesTheTurnOfTheTrack()
    {
        CoasterPart.createTrig();
        CoasterTrack track = new CoasterTrack(100, 6.0, 2.0, 1, 40, Color.gray, Color.gray);
        int x = 100, y = 300, z = 700;
        track.rotX = x << 8;
        track.rotY = y << 8;
        track.rotZ = z << 8;
        track.addSegment(1);
        ObjectIn3D.setViewRotation(CoasterPart.cosine[x], CoasterPart.sine[x],
            CoasterPart.cosine[y], CoasterPart.sine[y], CoasterPart.cosine[z], CoasterPart.sine[z]);

        // Vertex 9 lies at (-6, 0, 40) from vertex 0 before the turn.
        double d = ObjectIn3D.viewDist;
        track.project(track.tvx[0], track.tvy[0], track.tvz[0]);
        assertEquals(40, track.pz[9], 1e-9);
        assertEquals(d * (-6 + ObjectIn3D.viewX) / 40, track.px[9], 1e-9);
        assertEquals(d * ObjectIn3D.viewY / 40, track.py[9], 1e-9);

        CoasterTarget targets = new CoasterTarget(1);
        targets.addTarget(1, track.tvx[9], track.tvy[9], track.tvz[9]);
        targets.project(track.tvx[0], track.tvy[0], track.tvz[0]);
        assertEquals(40, targets.minZ[0], 1e-9);
        assertEquals(Math.round(track.py[9]) + ObjectIn3D.originY, targets.py[0]);

        Stars stars = new Stars(1);
        double wz = track.tvz[9] - track.tvz[0];
        stars.x[0] = (track.tvx[9] - track.tvx[0]) / wz;
        stars.y[0] = (track.tvy[9] - track.tvy[0]) / wz;
        stars.rotate(CoasterPart.cosine[x], CoasterPart.sine[x],
            CoasterPart.cosine[y], CoasterPart.sine[y], CoasterPart.cosine[z], CoasterPart.sine[z]);
        assertEquals((int) (Stars.VIEW_DIST * -6 / 40), stars.px[0]);
        assertEquals(0, stars.py[0]);
    }
}
