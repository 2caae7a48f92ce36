/*
 * Runs a space roller-coaster shooting game as an applet. init loads and checksums its images,
 * makes scaled copies of the mine sprites and random explosion streaks, then builds the track,
 * stars, targets and AWT controls. start launches a ticker thread whose run loop moves the ride
 * one segment every DELAY ms, spawns mines, counts down the track and paints a frame. paintObjects
 * collects the visible track polygons and mines, sorts them far to near, and draws them into an
 * off-screen field image. A click adds 256 to a mine's type, and each later frame raises that
 * explosion stage until the mine is removed and scored.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds all game state, shared by the ticker thread and the AWT event thread; paintObjects, the
 * mouse handler and controlsSetEnabled synchronize on this applet.
 */
public class Coaster extends Applet implements Runnable
{
    // Space Coaster -- Game
    //
    // The user rides a roller coaster through space.  During play, mines
    // appear around the track; clicking on a mine sets it off.  Mines that
    // explode far away add to the amount of track left to ride, close ones
    // take track away.  Each exploded mine makes the track a little wilder.

    private static final int WIDTH = 480;
    private static final int HEIGHT = 360;
    
    /**
     * The playfield is a 378x274 area placed at (51,45) inside the 480x360 applet. Mouse hits, the
     * beam and the off-screen image all use coordinates relative to this field.
     */
    private static final int FIELD_WIDTH = 378;
    private static final int FIELD_HEIGHT = 274;
    private static final int FIELD_XOFF = 51;
    private static final int FIELD_YOFF = 45;

    /**
     * The field centre, (189,137): the projection origin handed to ObjectIn3D, and the x around
     * which the shot beam lands.
     */
    private static final int ORIGIN_X = FIELD_WIDTH / 2;
    private static final int ORIGIN_Y = FIELD_HEIGHT / 2;
    
    /**
     * Target frame time in milliseconds, about nine frames a second; run keeps to a fixed schedule
     * built from it.
     */
    private static final long DELAY = 110;
    
    // constants for object rendering
        
    private static final int TRACK_SEGMENTS = 100;
    /**
     * These track sizes are only passed to the CoasterTrack constructor in init.
     */
    private static final double TRACK_WIDTH = 6.0;
    private static final double RAIL_WIDTH = 1;
    private static final double TRACK_HEIGHT = 2.0;
    /**
     * Copied into ObjectIn3D.viewX and viewY in init; VIEW_Y reuses the track width.
     */
    private static final double VIEW_X = 3.0;
    private static final double VIEW_Y = TRACK_WIDTH;
    
    private static final int SEGMENT_LENGTH = 40;
    /**
     * Also the length of the targets table and the bound on its slot loops.
     */
    private static final int MAX_TARGETS = 15;
    /**
     * A mine's type keeps its sprite column (1..7) in the low byte and its explosion stage in the
     * high bits, in steps of 256. Reaching 2048, eight steps after a hit, removes and scores the
     * mine.
     */
    private static final int MAX_TARGET_STATE = 2048;
    /**
     * 100 * 3 + 15 = 315 slots, so objectList and objectIndex can hold every track polygon and
     * every mine of one frame.
     */
    private static final int MAX_OBJECTS = TRACK_SEGMENTS * 3 + MAX_TARGETS;
    // max number of track segments * rail/crossties + max no. of targets
    private static final int NUM_STARS = 150;
    
    /**
     * Segments the player may ride at the start; each tick of a running game uses one.
     */
    private static final int INITIAL_TRACK = 100;
    /**
     * Most track a single mine can add or remove; the real amount is this times a distance factor
     * from -1 to 1.
     */
    private static final int TRACK_FOR_TARGET = 30;
        
    private static final int SCORE_FOR_SEGMENT = 1;
    /**
     * A mine scores SCORE_FOR_TARGET + (factor + 1) * SCORE_FOR_DIST, so from 100 for the closest
     * to 500 for the farthest.
     */
    private static final int SCORE_FOR_TARGET = 100;
    /**
     * Added to track.scaleUp for each scored mine, so 90 mines raise the wildness from 0.1 to its
     * cap of 1.0.
     */
    private static final double SCALEUP_FOR_TARGET = 0.01;
    private static final double SCORE_FOR_DIST = 200;
    
    private static final int MAX_TRACK = 1000;
    
    private static final double INITIAL_SCALEUP = 0.1;
    private static final double DEMO_SCALEUP = 0.1;
    private static final double MAX_SCALEUP = 1.0;
    
    // target polygon constants
    private static final int TARGET_SIZE0 = 32;
    /**
     * The sprite sheet holds this many mine pictures side by side; a type's low byte picks column
     * (low - 1).
     */
    private static final int TARGET_TYPES = 7;
    /**
     * Number of scaled sprite strips, with heights 32, 30, ... down to 2.
     */
    private static final int TARGET_SIZES = 16;
    
    // explosion polygon constants
    private static final int NUM_STREAKS = 50;
    /**
     * Four random streak patterns are shared by all explosions.
     */
    private static final int NUM_EXPLOSIONS = 4;
    /**
     * Mines whose depth minZ falls below this explode on their own, and it is the depth at which
     * the distance factor is -1.
     */
    private static final int EXPLODE_DIST = 500;
    /**
     * Seven colour rows, one per mine type, each holding EXPLODE_INTENS * 2 - EXPLODE_COLORS1 = 6
     * shades.
     */
    private static final int EXPLODE_COLORS = 7;
    private static final int EXPLODE_COLORS1 = 6;
    private static final int EXPLODE_INTENS = 6;
    /**
     * Off-screen buffer for the field only, created on first paint; gauges and the background go
     * straight to the screen.
     */
    private Image imgOffScr = null;
    private Image imgMPLogo = null;
    private Image imgAbout = null;
    /**
     * Full-applet background image; paintObjects also copies parts of it over the field's edges to
     * frame the scene.
     */
    private Image imgCar = null;
    private Image imgTargetPics = null;
    /**
     * imgTargets[n] is the sprite sheet scaled to height 32 - 2n and width seven times that.
     */
    private Image imgTargets[] = null;
    private Graphics offGraphics;
    private Thread ticker;
    /**
     * Loop flag for run; stop clears it and start sets it again.
     */
    private boolean running = false;
    /**
     * Stays false until run has projected its first frame, so paint draws no scene before the
     * track exists.
     */
    private boolean ready = false;
    /**
     * controlsEnabled gates clicks on the field; animationEnabled makes run skip whole frames.
     * Both are set together in controlsSetEnabled.
     */
    private boolean controlsEnabled = true;
    private boolean animationEnabled = true;
    private boolean showStartButton = true;
    /**
     * demoMode only picks the welcome text over the game-over text. gameOver blocks shots,
     * spawning, track countdown, scoring and distance detonation.
     */
    private boolean demoMode = true;
    private boolean gameOver = true;
    private boolean playSounds = false;
    /**
     * Records that the background loop is playing, so start can resume it after a stop.
     */
    private boolean bgPlaying = false;
    /**
     * Written by the mouse handler and used once by the next paintObjects, which draws the beam
     * and clears shotTaken.
     */
    private boolean shotTaken = false;
    /**
     * Flipped on every beam, so successive shots zigzag in opposite directions.
     */
    private boolean shotToggle = false;
    private int shotX;
    private int shotY;
    /**
     * Scheduled start time of the next frame in run.
     */
    private long restartTime;
    /**
     * Draw list rebuilt every frame; only its first objectCount entries are valid.
     */
    private ObjectIn3D objectList = new ObjectIn3D(MAX_OBJECTS);
    private int objectCount;
    /**
     * Segment the car is on; its polygons are never drawn.
     */
    private int ignoreSegment;
    /**
     * Permutation of objectList slots, sorted so the farthest object comes first.
     */
    private int objectIndex[] = new int[MAX_OBJECTS];
    private double cosX = 1.0, sinX = 0.0;
    private double cosY = 1.0, sinY = 0.0;
    private double cosZ = 1.0, sinZ = 0.0;
    private double zoom = 1.0;
    private double lightX = .2, lightY = 0.9500000000000001, lightZ = .2;
    /**
     * Copied into ObjectIn3D.viewDist in init.
     */
    private double viewDist = 1000;
    private Cursor cursor;
    /**
     * Segments still to ride; reaching 0 ends the game, and MAX_TRACK caps it.
     */
    private int trackLeft = INITIAL_TRACK;
    /**
     * The bright colours light the track gauge bars.
     */
    private Color brightRed = new Color(255, 0, 0);
    private Color darkRed = new Color(153, 0, 0);
    private Color brightYellow = new Color(255, 255, 0);
    private Color darkYellow = new Color(153, 153, 0);
    private Color brightGreen = new Color(0, 255, 0);
    private Color darkGreen = new Color(0, 153, 0);
    /**
     * Gauge levels last drawn, so a gauge is redrawn only when its level changes or a full paint
     * is forced.
     */
    private int lastTrackGauge;
    private int lastWildGauge;
    private int score;
    private int highScore;
    /**
     * Score last written to the label; startGame sets -1 so the next update always refreshes it.
     */
    private int lastScore;
    /**
     * Ticks after game over in which the explosion sound is still played, counted down from 10.
     */
    private int finalCount;
    private boolean newHighScore = false;
    /**
     * Metrics of the applet's bold 18-point font, used to centre messages.
     */
    private FontMetrics fontInfo;
    private AudioClip sndShot, sndWarp, sndCoaster;
    /**
     * explodeX/Y[pattern][streak] hold each streak's end offset from the burst centre before stage
     * scaling.
     */
    private int explodeX[][], explodeY[][];
    /**
     * expColor[row][shade]: shade 0 is the full base colour and each higher index is dimmer.
     */
    private Color expColor[][];
    /**
     * Each tick adds a mine when Math.random() > createGoal, so the chance per tick is 1 -
     * createGoal. The shared formula gives 0.95 at scaleUp 0.1 (5%) and 0.80 at scaleUp 1.0 (20%).
     */
    private double createGoal = 0.9500000000000001;
    private CoasterTrack track;
    private CoasterTarget targets;
    private Stars stars;
    /**
     * The first time sound is switched on, initSounds plays and stops each clip once.
     */
    private boolean firstSound = true;
    
    /**
     * Forwards presses on the applet itself, not on its child controls, to Coaster_MousePressed.
     */
    static class SymMouse extends MouseAdapter
    {
        private final Coaster owner;

        SymMouse(Coaster parent)
        {
            owner = parent;
        }

        public void mousePressed(MouseEvent event)
        {
            if (event.getSource() == owner)
                owner.Coaster_MousePressed(event);
        }
    }

    /**
     * Converts the press to field coordinates and ignores it when controls are off, no game runs,
     * or the point lies outside the field. Otherwise it records the beam and marks every mine
     * under the pointer, so overlapping mines all explode. It synchronizes with paintObjects,
     * which reads and advances the same type array.
     */
    synchronized void Coaster_MousePressed(MouseEvent event)
    {
        int x, y;
        boolean hit = false;

        x = event.getX() - FIELD_XOFF;
        y = event.getY() - FIELD_YOFF;

        if (!controlsEnabled || gameOver
            || x < 0 || x >= FIELD_WIDTH
            || y < 0 || y >= FIELD_HEIGHT)
        {
            return;
        }
        
        if (playSounds)
            playSound(sndShot, false);
        shotTaken = true;
        shotX = x;
        shotY = y;
        // Covers every slot up to targets.size, including empty ones, which the type test filters.
        for (int i = 0; i < targets.size; i++)
        {
            hit = false;
            // A type of EMPTY marks a free slot. The last frame's polygon is checked too, so a
            // click on where the mine was drawn still counts after it has moved.
            if (targets.type[i] != ObjectIn3D.EMPTY)
            {
                if (targets.polys[i] != null
                    && targets.polys[i].contains(x, y))
                {
                    hit = true;
                }
                if (targets.lastPolys[i] != null
                    && targets.lastPolys[i].npoints > 2
                    && targets.lastPolys[i].contains(x, y))
                {
                    hit = true;
                }
            }
            // The < 256 test starts only intact mines; a mine already exploding keeps its current
            // stage.
            if (hit && targets.type[i] < 256)
                targets.type[i] += 256;
        }
    }
    
    /**
     * Shows the score as nine zero-padded digits; updateScore writes it.
     */
    Label lblScore = new Label();
    Button btnStart = new Button();
    Button btnSound = new Button();
    ImgButtonRC btnAbout = new ImgButtonRC();
    AboutBoxRC aboutBox = new AboutBoxRC();
    
    /**
     * Sends each action event to the handler for its source control.
     */
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();

            if (object == aboutBox)
                aboutBox_actionPerformed(event);
            else if (object == btnAbout)
                btnAbout_actionPerformed(event);
            else if (object == btnStart)
                btnStart_ActionPerformed(event);
            else if (object == btnSound)
                btnSound_ActionPerformed(event);
        }
    }

    /**
     * Events from the about box give back the controls and animation and restart the background
     * loop when sound is on. A failing or null clip throws inside the try and is ignored.
     */
    void aboutBox_actionPerformed(ActionEvent event)
    {
        controlsSetEnabled(true);
        if (playSounds)
        {
            try
            {
                sndCoaster.loop();
                bgPlaying = true;
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * Pauses the game: controls and animation go off, so run idles; the background loop stops; and
     * the about box appears.
     */
    void btnAbout_actionPerformed(ActionEvent event)
    {
        controlsSetEnabled(false);
        if (playSounds)
        {
            try
            {
                sndCoaster.stop();
                bgPlaying = false;
            }
            catch (Exception e)
            {
            }
        }
        aboutBox.setVisible(true);
    }
    
    void btnSound_ActionPerformed(ActionEvent event)
    {
        // Moves focus away from the sound button.
        btnAbout.requestFocus();
        // Flipped before initSounds runs, because playSound does nothing while playSounds is
        // false.
        playSounds = !playSounds;
        if (playSounds)
        {
            btnSound.setBackground(Color.orange);
            if (firstSound)
            {
                firstSound = false;
                initSounds();
            }
            try
            {
                sndCoaster.loop();
                bgPlaying = true;
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            btnSound.setBackground(Color.gray);
            try
            {
                sndCoaster.stop();
                bgPlaying = false;
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The start button always begins a fresh game through startGame.
     */
    void btnStart_ActionPerformed(ActionEvent event)
    {
        startGame();
    }

    /**
     * One switch for both input and animation, so the paused state always matches the disabled
     * buttons.
     */
    private synchronized void controlsSetEnabled(boolean value)
    {
        btnAbout.setEnabled(value);
        btnStart.setEnabled(value);
        btnSound.setEnabled(value);

        controlsEnabled = value;
        animationEnabled = value;
    }

    /**
     * Each of the four patterns gets 50 streaks at random angles, with lengths from 50 up to but
     * not including 306. Each colour row fades its base colour linearly. For example, base red 255
     * gives shades 255, 212, 170, 127, 85 and 42, from base * (6 - j) / 6.
     */
    private final void createExplosions()
    {
        Color baseColor;
        
        explodeX = new int[NUM_EXPLOSIONS][];
        explodeY = new int[NUM_EXPLOSIONS][];
        for (int i = 0; i < NUM_EXPLOSIONS; i++)
        {
            explodeX[i] = new int[NUM_STREAKS];
            explodeY[i] = new int[NUM_STREAKS];
            for (int j = 0; j < NUM_STREAKS; j++)
            {
                double angle = Math.random() * Math.PI * 2;
                double dist = Math.random() * 256 + 50;
                explodeX[i][j] = (int)(dist * Math.cos(angle));
                explodeY[i][j] = (int)(dist * Math.sin(angle));
            }
        }
        expColor = new Color[EXPLODE_COLORS][];
        for (int i = 0; i < EXPLODE_COLORS; i++)
            expColor[i] = new Color[EXPLODE_INTENS * 2 - EXPLODE_COLORS1];
        expColor[0][0] = new Color(0xff, 0x66, 0x66);
        expColor[1][0] = new Color(0xff, 0xff, 0x66);
        expColor[2][0] = new Color(0x66, 0xff, 0x66);
        expColor[3][0] = new Color(0x66, 0xff, 0xff);
        expColor[4][0] = new Color(0x66, 0x66, 0xff);
        expColor[5][0] = new Color(0xff, 0x66, 0xff);
        expColor[6][0] = new Color(0xff, 0xff, 0xff);
        for (int i = 0; i < EXPLODE_COLORS; i++)
        {
            baseColor = expColor[i][0];
            for (int j = 1; j < EXPLODE_INTENS * 2 - EXPLODE_COLORS1; j++)
            {
                int level = EXPLODE_INTENS * 2 - EXPLODE_COLORS1 - j;
                int levels = EXPLODE_INTENS * 2 - EXPLODE_COLORS1;
                int red = baseColor.getRed() * level / levels;
                int green = baseColor.getGreen() * level / levels;
                int blue = baseColor.getBlue() * level / levels;
                expColor[i][j] = new Color(red, green, blue);
            }
        }
    }

    /**
     * Scales the whole sprite sheet once for each size and stores the result as a memory image.
     * Height starts at 32 and drops by 2 each pass, and width is height * 7, so strip 0 is 224x32
     * and strip 15 is 14x2. If grabbing is interrupted or aborted, only a message is printed and
     * the image is still built from the pixel array.
     */
    private final void createTargets()
    {
        int width = TARGET_SIZE0;
        int height = TARGET_SIZE0;
        
        imgTargets = new Image[TARGET_SIZES];
        for (int size = 0; size < TARGET_SIZES; size++)
        {
            width = height * TARGET_TYPES;
            int[] pixels = new int[width * height];
            ImageFilter filter = new AreaAveragingScaleFilter(width, height);
            ImageProducer prod = new FilteredImageSource(imgTargetPics.getSource(), filter);
            PixelGrabber grab = new PixelGrabber(prod, 0, 0, width, height, pixels, 0, width);
            
            try
            {
                grab.grabPixels();
            }
            catch (InterruptedException e)
            {
                System.err.println("Interrupted waiting for pixels.");
            }
            if ((grab.getStatus() & ImageObserver.ABORT) != 0)
            {
                System.err.println("Image fetch aborted or errored");
            }
            imgTargets[size] = createImage
                (new MemoryImageSource(width, height, pixels, 0, width));
            height -= 2;
        }
    }

    /**
     * Centres up to four lines in the field. Empty strings add no height and are not drawn.
     * messageY is the top of the centred block plus the ascent, which gives the first baseline.
     * For example, with four lines of height 20, the block is 80 high and starts at (274 - 80) / 2
     * = 97.
     */
    private void drawMessage
        (Graphics target, String line1, String line2, String line3, String line4)
    {
        int lineHeight = fontInfo.getHeight();
        int ascent = fontInfo.getAscent();
        int drawHeight = 0;
        int line1Width = fontInfo.stringWidth(line1);
        int line1Height = line1.length() > 0 ? lineHeight : 0;
        drawHeight += line1Height;
        int line2Width = fontInfo.stringWidth(line2);
        int line2Height = line2.length() > 0 ? lineHeight : 0;
        drawHeight += line2Height;
        int line3Width = fontInfo.stringWidth(line3);
        int line3Height = line3.length() > 0 ? lineHeight : 0;
        drawHeight += line3Height;
        int line4Width = fontInfo.stringWidth(line4);
        int line4Height = line4.length() > 0 ? lineHeight : 0;
        drawHeight += line4Height;

        int messageY = (FIELD_HEIGHT - drawHeight) / 2 + ascent;

        target.setColor(Color.orange);
        if (line1Height != 0)
            target.drawString(line1, (FIELD_WIDTH - line1Width) / 2, messageY);
        if (line2Height != 0)
            target.drawString
                (line2, (FIELD_WIDTH - line2Width) / 2, messageY + line2Height);
        if (line3Height != 0)
            target.drawString(line3, (FIELD_WIDTH - line3Width) / 2, messageY +
                line2Height + line3Height);
        if (line4Height != 0)
            target.drawString(line4, (FIELD_WIDTH - line4Width) / 2, messageY +
                line2Height + line3Height + line4Height);
    }

    /**
     * Draws the beam from the click point towards the car as 31 rungs whose edges close in on
     * ORIGIN_X - 15 and ORIGIN_X + 15 at the bottom. Positions are kept with 5 fraction bits: each
     * step adds 1/32 of the total span, so the last rung lies 30/32 of the way down. Colour rises
     * from (0,32,32) by 7 per rung to (0,242,242).
     */
    private void drawShot(Graphics target)
    {
        int beginY, beginSX, beginEX;
        int lastX, lastY;
        int yStep, sxStep, exStep;
        int color;

        // beam from the shot point down to the car, stepped in fixed point
        // with 5 fraction bits
        yStep = FIELD_HEIGHT - shotY;
        sxStep = ORIGIN_X - 15 - shotX;
        exStep = ORIGIN_X + 15 - shotX;
        // Swapping the edge steps mirrors the diagonal strokes, which join the previous left end
        // to the current right end.
        if (shotToggle)
        {
            int temp;

            temp = sxStep;
            sxStep = exStep;
            exStep = temp;
        }
        shotToggle = !shotToggle;
        // For example, shotY = 114 gives yStep 160, so rungs fall at y = 114, 119, 124, and so on,
        // 5 pixels apart.
        beginY = shotY << 5;
        beginSX = shotX << 5;
        beginEX = shotX << 5;
        lastX = shotX;
        lastY = shotY;
        color = 32;
        for (int i = 0; i < 31; i++)
        {
            int y = beginY >> 5;

            target.setColor(new Color(0, color, color));
            target.drawLine(lastX, lastY, beginEX >> 5, y);
            target.drawLine(beginSX >> 5, y, beginEX >> 5, y);
            lastX = beginSX >> 5;
            lastY = y;
            beginY += yStep;
            beginSX += sxStep;
            beginEX += exStep;
            color = color + 7;
        }
    }

    /**
     * The level is trackLeft / 10, rounded, and it lights bars at even offsets 0..98 up to that
     * level, drawing unlit bars in black. For example, trackLeft 100 gives level 10: bars 0 and 2
     * are red, 4 to 8 yellow and 10 green. MAX_TRACK gives level 100 and lights all 50 bars.
     */
    private void drawTrackGauge(Graphics target, boolean forceDraw)
    {
        int gauge = (trackLeft + 5) / 10;

        if (gauge != lastTrackGauge || forceDraw)
        {
            lastTrackGauge = gauge;
            for (int i = 0; i < 100; i = i + 2)
            {
                Color unlit;

                if (i > gauge)
                    target.setColor(Color.black);
                else
                {
                    if (i <= 2)
                        unlit = brightRed;
                    else if (i <= 8)
                        unlit = brightYellow;
                    else
                        unlit = brightGreen;
                    target.setColor(unlit);
                }
                // Drawn straight onto the screen, left of the field, growing upwards from y = 200.
                target.drawLine(FIELD_XOFF - 23, 200 - i,
                    FIELD_XOFF - 11, 200 - i);
            }
        }
    }

    /**
     * The level is scaleUp * 96, so 0.1 lights the chevrons at 0, 4 and 8 and 1.0 lights all 24.
     * Colour runs from green through yellow (red rising as i * 255 / 46) to red (green falling as
     * (92 - i) * 255 / 46).
     */
    private void drawWildGauge(Graphics target, boolean forceDraw)
    {
        int gauge = (int)(track.scaleUp * 96);

        if (gauge != lastWildGauge || forceDraw)
        {
            lastWildGauge = gauge;
            for (int i = 0; i < 96; i += 4)
            {
                if (i > gauge)
                    target.setColor(Color.black);
                else if (i < 46)
                    target.setColor
                        (new Color(i * 255 / 46, 255, 0));
                else
                    target.setColor
                        (new Color(255, (92 - i) * 255 / 46, 0));
                // The four lines draw a two-pixel-thick caret right of the field, each chevron 4
                // pixels above the last.
                target.drawLine(FIELD_XOFF + FIELD_WIDTH + 11,
                    199 - i,
                    FIELD_XOFF + FIELD_WIDTH + 17,
                    193 - i);
                target.drawLine(FIELD_XOFF + FIELD_WIDTH + 17,
                    193 - i,
                    FIELD_XOFF + FIELD_WIDTH + 23,
                    199 - i);
                target.drawLine(FIELD_XOFF + FIELD_WIDTH + 11,
                    198 - i,
                    FIELD_XOFF + FIELD_WIDTH + 17,
                    192 - i);
                target.drawLine(FIELD_XOFF + FIELD_WIDTH + 17,
                    192 - i,
                    FIELD_XOFF + FIELD_WIDTH + 23,
                    198 - i);
            }
        }
    }

    /**
     * Reads a classpath resource byte by byte and adds up the unsigned byte values. The image is
     * built from the bytes only when that sum equals checksum; otherwise the mismatch is logged
     * and null is returned. An IOException is printed and also yields null.
     */
    private Image getResourceImage(String name, int checksum)
    {
        int chunk;
        Image image = null;
        InputStream is = null;

        is = getClass().getResourceAsStream(name);
        if (is == null)
            System.out.println("Resource not found: " + name);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        BufferedInputStream bufIs = new BufferedInputStream(is);
        try
        {
            int sum = 0;
            do
            {
                chunk = bufIs.read();
                if (chunk < 0)
                    break;
                bs.write(chunk);
                sum += chunk;
            } while (true);
            bufIs.close();
            is.close();
            if (sum != checksum)
            {
                System.out.println("Wrong checksum in " + name + ": " + sum);
                return image;
            }
            image = getToolkit().createImage(bs.toByteArray());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Order matters here. createTargets needs the sprite sheet fully loaded, so it runs after
     * waitForAll. The ObjectIn3D statics and CoasterPart.createTrig are set up before the track
     * and targets are built. fontInfo is taken after setFont. The game starts in demo mode with a
     * slow track and the start button showing.
     */
    public void init()
    {
        MediaTracker mt = new MediaTracker(this);

        imgMPLogo = getResourceImage("mplg.gif", 92409);
        if (imgMPLogo != null)
            mt.addImage(imgMPLogo, 0);
        imgAbout = getResourceImage("mpsm.gif", 52672);
        if (imgAbout != null)
            mt.addImage(imgAbout, 0);
        imgCar = getResourceImage("car.gif", 2884810);
        if (imgCar != null)
            mt.addImage(imgCar, 0);
        imgTargetPics = getResourceImage("targets.gif", 365723);
        if (imgTargetPics != null)
            mt.addImage(imgTargetPics, 0);
        if (imgAbout == null
            || imgMPLogo == null
            || imgCar == null
            || imgTargetPics == null)
        {
            System.out.println("Invalid Image");
            // A missing or corrupt image stops the applet from initialising at all.
            throw new ExceptionInInitializerError();
        }
        try
        {
        // An interrupt ends the wait early and is ignored.
        mt.waitForAll();
        }
        catch (InterruptedException ie)
        {
        }
        loadSounds();

        createTargets();

        createExplosions();
        
        ObjectIn3D.originX = ORIGIN_X;
        ObjectIn3D.originY = ORIGIN_Y;
        ObjectIn3D.viewDist = viewDist;
        ObjectIn3D.viewX = VIEW_X;
        ObjectIn3D.viewY = VIEW_Y;
        CoasterPart.createTrig();
        track = new CoasterTrack(TRACK_SEGMENTS, TRACK_WIDTH, TRACK_HEIGHT,
            RAIL_WIDTH, SEGMENT_LENGTH, new Color(102, 102, 153),
            new Color(51, 102, 153));
        track.scaleUp = DEMO_SCALEUP;
        // Demo wildness 0.1 makes this 0.95.
        createGoal = 0.9500000000000001 - (0.15 * (track.scaleUp - .10) / (.90));
        stars = new Stars(NUM_STARS);
        targets = new CoasterTarget(MAX_TARGETS);
        cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

        // With no layout manager, each control sits at its fixed setBounds position in the 480x360
        // area.
        setLayout(null);
        setBackground(Color.black);
        setForeground(Color.orange);
        setFont(new Font("SansSerif", Font.BOLD, 18));
        setSize(WIDTH, HEIGHT);

        btnAbout.setLayout(null);
        add(btnAbout);
        btnAbout.setBackground(Color.lightGray);
        btnAbout.setBounds(438, 314, 28, 36);

        aboutBox.setLayout(null);
        add(aboutBox);
        aboutBox.setBackground(Color.lightGray);
        aboutBox.setForeground(Color.black);
        aboutBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
        aboutBox.setBounds(68,50,344,207);
        aboutBox.setVisible(false);

        btnStart.setLabel("Click Here to Start");
        add(btnStart);
        btnStart.setBackground(Color.lightGray);
        btnStart.setForeground(Color.black);
        btnStart.setFont(new Font("SansSerif", Font.BOLD, 12));
        btnStart.setBounds(172, 8, 136, 23);

        btnSound.setLabel("Sound");
        add(btnSound);
        btnSound.setBackground(Color.gray);
        btnSound.setForeground(Color.black);
        btnSound.setFont(new Font("SansSerif", Font.BOLD, 11));
        btnSound.setBounds(354, 345, 53, 14);

        lblScore.setText("000000000");
        lblScore.setAlignment(java.awt.Label.CENTER);
        add(lblScore);
        lblScore.setBackground(Color.black);
        lblScore.setForeground(Color.orange);
        lblScore.setFont(new Font("SansSerif", Font.BOLD, 18));
        lblScore.setBounds(190, 336, 100, 16);
        setSize(WIDTH, HEIGHT);
            
        SymMouse aSymMouse = new SymMouse(this);
        // The mouse listener sits on the applet itself; SymMouse also checks the event source.
        this.addMouseListener(aSymMouse);
        SymAction lSymAction = new SymAction();
        aboutBox.addActionListener(lSymAction);
        btnAbout.addActionListener(lSymAction);
        btnStart.addActionListener(lSymAction);
        btnSound.addActionListener(lSymAction);
        
        // Taken after setFont so the metrics match the 18-point bold font that messages use.
        fontInfo = getFontMetrics(getFont());
        
        btnAbout.setButtonImage(imgAbout);
        aboutBox.setImageX(4);
        aboutBox.setImageY(8);
        aboutBox.setImgAbout(imgMPLogo);
        aboutBox.setAboutText
        (
            "Instructions:\n" +
            "\n" +
            "The object of this game is to ride the roller coaster as long " +
            "as possible and to create firework displays by blowing up " +
            "mines.\n" +
            "\n" +
            "The gauge on the left side indicates how much track remains.  " +
            "As you travel, explosive mines will appear around the track.  " +
            "Use your mouse to click on the mines and blow them up.  If " +
            "the mines explode while they are far away, the amount of " +
            "remaining track will increase.  If they explode when they " +
            "are close, the amount will decrease.  If the mines get too " +
            "close, they will explode on their own.  When you come to " +
            "the end of the track (indicated by red supports), the game " +
            "ends.  The track becomes wilder as the ride progresses.  The " +
            "gauge on the right indicates how 'wild' the track has become.  " +
            "Your score is shown in the center.  Click on the 'help' " +
            "button to pause the game.  If you desire sound effects, and " +
            "your machine supports sound, check the 'Sound' box.\n" +
            "\n" +
            "This program is Copyright \u00a9 2000 by Gamesmith, all rights " +
            "reserved."
        );
        aboutBox.setWebText("Visit the Gamesmith Website...");
        try
        {
            aboutBox.setWebURL(this, new URL("http://www.gamesmith.example"));
        }
        catch (MalformedURLException e)
        {
            System.out.println("Can't visit Gamesmith");
        }

        repaint();
    }
        
    // starts and immediately stops each clip
    private synchronized void initSounds()
    {
        // Each call passes backgroundMode true, so a clip plays and stops at once.
        playSound(sndShot, true);
        playSound(sndWarp, true);
        playSound(sndCoaster, true);
    }
    
    /**
     * Loads a clip relative to the code base. Any exception returns null, and every use of a clip
     * sits inside a try that ignores failures.
     */
    private AudioClip loadSound(String filename)
    {
        try
        {
            return getAudioClip(getCodeBase(), filename);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void loadSounds()
    {
        sndShot = loadSound("shot.au");
        sndWarp = loadSound("explode.au");
        sndCoaster = loadSound("coaster.au");
    }

    /**
     * A system paint forces a full draw: background image, scene and both gauges.
     */
    public void paint(Graphics target)
    {
        paintObjects(target, true);
    }

    /**
     * Builds and shows one frame. Stars and the visible track polygons go into objectList, with
     * supports near or past the end of the track recoloured. Mines are added and their explosion
     * stages advanced, with scoring at the last stage. Everything is sorted far to near and
     * painted into the off-screen field, followed by the beam, the frame overlay and any message.
     * The field is then copied to the screen and the gauges updated.
     */
    private final synchronized void paintObjects(Graphics target, boolean forceDraw)
    {
        if (imgOffScr == null)
        {
            imgOffScr = createImage(FIELD_WIDTH, FIELD_HEIGHT);
            offGraphics = imgOffScr.getGraphics();
        }
        if (ready)
        {
            // A forced paint redraws the background image on screen and skips clearing the buffer.
            // A normal frame first clears the buffer to black.
            if (forceDraw)
                target.drawImage(imgCar, 0, 0, Color.black, null);
            else
            {
                offGraphics.setColor(Color.black);
                offGraphics.fillRect(0, 0, FIELD_WIDTH, FIELD_HEIGHT);
            }
            stars.drawStars(offGraphics, ORIGIN_X, ORIGIN_Y);
            objectCount = 0;
            // Track polygons come three per segment, so i / 3 is the segment number.
            for (int i = 0; i < track.polygons; i++)
            {
                int segment = i / 3;

                if (segment == ignoreSegment)
                    continue;
                // Drops polygons behind the viewer (minZ <= 0) or at least 1000 away.
                if (track.minZ[i] <= 0.0 || track.minZ[i] >= 1000.0)
                    continue;
                // Support polygons (i % 3 == 2) are kept only when i % 9 == 8, one every three
                // segments. For example, i = 8 is drawn and i = 2 and i = 5 are skipped.
                if (i % 3 == 2 && i % 9 < 8)
                    continue;
                // Supports only change colour once the track left is no more than INITIAL_TRACK.
                // Supports more than trackLeft segments ahead are red, and the last 50 before that
                // yellow.
                if (i % 3 == 2 && trackLeft <= INITIAL_TRACK)
                {
                    // Segments ahead of the car, wrapping around the ring. For example, with the
                    // car on 90, segment 5 is 5 - 90 + 100 = 15 ahead.
                    int start = segment - ignoreSegment;
                    if (start < 0)
                        start += TRACK_SEGMENTS;
                    
                    // supports beyond the end of the track are red,
                    // those close to it yellow
                    
                    if (start > trackLeft)
                        objectList.type[objectCount] = ObjectIn3D.RED_POLYGON;
                    else if (start > trackLeft - 50)
                        objectList.type[objectCount] = ObjectIn3D.YELLOW_POLYGON;
                    else
                        objectList.type[objectCount] = ObjectIn3D.POLYGON;
                }
                else
                    objectList.type[objectCount] = ObjectIn3D.POLYGON;
                objectList.minZ[objectCount] = track.minZ[i];
                objectList.colors[objectCount] = track.colors[i];
                objectList.polys[objectCount++] = track.polys[i];
            }
            // Runs over every slot so that even mines without a polygon keep advancing their
            // explosion stage.
            for (int i = 0; i < targets.size; i++)
            {
                if (targets.type[i] != ObjectIn3D.EMPTY && targets.polys[i] != null)
                {
                    // A mine closer than EXPLODE_DIST sets itself off during a game.
                    if (!gameOver && targets.minZ[i] < EXPLODE_DIST && targets.type[i] < 256)
                        targets.type[i] += 256;
                    // A mine that reaches depth 10 or less is removed without scoring.
                    if (targets.minZ[i] <= 10)
                    {
                        targets.removeTarget(i);
                    }
                    else
                    {
                        objectList.type[objectCount] = targets.type[i];
                        objectList.minZ[objectCount] = targets.minZ[i];
                        objectList.polys[objectCount++] = targets.polys[i];
                    }
                }
                if (targets.type[i] != ObjectIn3D.EMPTY)
                {
                    // Switches on the stage bits: 0 means an intact mine, 256 a fresh hit and 2048
                    // the last stage.
                    switch (targets.type[i] & 0xff00)
                    {
                    case 0:
                        break;
                    case MAX_TARGET_STATE:
                        int points;
                        double factor;
                        
                        targets.removeTarget(i);
                        // After game over, finished explosions are cleared without changing track,
                        // score or wildness.
                        if (gameOver)
                            continue;
                        
                        // Maps depth to a factor: minZ 500 gives -1, 1750 gives 0 and 3000 gives
                        // +1, with values clamped below.
                        factor = -1.0 + 2.0 * (Math.abs(targets.minZ[i]) - EXPLODE_DIST)
                            / 2500.0;
                        
                        if (factor > 1.0)
                            factor = 1.0;
                        if (factor < -1.0)
                            factor = -1.0;
                        
                        // The compound assignment truncates to int. For example, trackLeft 50 with
                        // factor -0.25 becomes (int)(50 - 7.5) = 42, and factor 0.5 adds 15.
                        trackLeft += TRACK_FOR_TARGET * factor;
                        
                        if (trackLeft > MAX_TRACK)
                            trackLeft = MAX_TRACK;
                        
                        // Factor -1 scores 100 and factor +1 scores 500.
                        points = SCORE_FOR_TARGET + (int)((factor + 1.0) * SCORE_FOR_DIST);
                        
                        score += points;
                        updateScore();

                        track.scaleUp += SCALEUP_FOR_TARGET;
                        if (track.scaleUp > MAX_SCALEUP)
                            track.scaleUp = MAX_SCALEUP;
                        // Raising wildness also raises the mine spawn chance through createGoal.
                        createGoal = 0.9500000000000001 - (0.15 * (track.scaleUp - .10) / (.90));
                        break;
                    // The first stage after a hit plays the explosion sound, then steps forward
                    // like the other stages.
                    case 256:
                        if (playSounds)
                            playSound(sndWarp, false);
                        // fall through
                    default:
                        targets.type[i] += 256;
                    }
                }
            }
            for (int i = 0; i < objectCount; i++)
            {
                objectIndex[i] = i;
            }
            // quickSort orders the indexes by descending minZ, so far objects are painted first
            // and near ones cover them.
            quickSort(objectList.minZ, objectIndex, 0, objectCount - 1);
            for (int i = 0; i < objectCount; i++)
            {
                int j;
                
                j = objectIndex[i];

                // types < 0 represent track segments
                if (objectList.type[j] < 0)
                {
                    Color color;
                    
                    // Red and yellow supports take their brightness from the blue channel of the
                    // polygon's own colour.
                    if (objectList.type[j] == ObjectIn3D.POLYGON)
                        offGraphics.setColor(objectList.colors[j]);
                    else
                    {
                        if (objectList.type[j] == ObjectIn3D.YELLOW_POLYGON)
                        {
                            color = objectList.colors[j];
                            offGraphics.setColor
                                (new Color(color.getBlue(), color.getBlue(), 0));
                        }
                        else
                        {
                            color = objectList.colors[j];
                            offGraphics.setColor
                                (new Color(color.getBlue(), 0, 0));
                        }
                    }
                    offGraphics.fillPolygon(objectList.polys[j]);
                    continue;
                }
                // The stage copied into objectList was taken before this frame's advance. A hit
                // mine is therefore drawn at stages 256 through 2048, eight frames in all.
                int stage = objectList.type[j] & 0xff00;
                Rectangle r = objectList.polys[j].getBounds();
                // size rounded down to an even number
                int baseSize = Math.min(r.width, TARGET_SIZE0) & 0x3e;
                int halfSize = baseSize / 2;
                // Larger on-screen targets pick lower indexes, which hold the larger images: a
                // 32-pixel-wide target gives halfSize 16 and image 0, a 2-pixel one gives image 15.
                // A width under 2 gives index 16 and is skipped below.
                int imageSize = TARGET_SIZES - halfSize;
                // The centre of the mine's projected bounding box places the sprite or the burst.
                int cx = r.x + r.width / 2;
                int cy = r.y + r.height / 2;
                if (imageSize < 0 || imageSize >= TARGET_SIZES)
                    continue;
                if (stage > 0)
                {
                    int fade = 0;
                    int[] ex = null, ey = null;
                    Color[] c = null;
                    
                    // Stages 256 and 512 draw a white flash disc before the streaks; in the last
                    // three stages fade picks dimmer colour indexes, so the burst fades out.
                    if (stage <= 512)
                    {
                        offGraphics.setColor(Color.white);
                        offGraphics.fillOval(cx - halfSize, cy - halfSize, baseSize, baseSize);
                        offGraphics.setColor(Color.gray);
                        offGraphics.drawOval(cx - halfSize, cy - halfSize, baseSize, baseSize);
                        offGraphics.setColor(Color.lightGray);
                        offGraphics.drawOval(cx - halfSize + 1, cy - halfSize + 1, baseSize - 2, baseSize - 2);
                    }
                    else if (stage == MAX_TARGET_STATE)
                    {
                        fade = 3;
                    }
                    else if (stage == MAX_TARGET_STATE - 256)
                    {
                        fade = 2;
                    }
                    else if (stage == MAX_TARGET_STATE - 512)
                    {
                        fade = 1;
                    }
                    // Stage bits are multiples of 256 and so divide by 4, which leaves the pattern
                    // set by the low byte alone. colorRow maps types 1..7 to rows 0..6; for
                    // example, type 3 uses row 2, green.
                    int pattern = objectList.type[j] % NUM_EXPLOSIONS;
                    int colorRow = ((objectList.type[j] & 0xff) + TARGET_TYPES - 1)
                        % EXPLODE_COLORS;
                    ex = explodeX[pattern];
                    ey = explodeY[pattern];
                    c = expColor[colorRow];
                    for (int k = 0; k < NUM_STREAKS; k++)
                    {
                        // Streak length grows with stage and on-screen size. For example, an
                        // offset of 256 with baseSize 32 reaches 32 pixels at stage 256 and 256
                        // pixels at stage 2048.
                        int partX = ex[k] * baseSize * stage / 65536;
                        int partY = ey[k] * baseSize * stage / 65536;
                        int partX1 = cx + partX * 7 / 8;
                        int partY1 = cy + partY * 7 / 8;
                        int partX2 = cx + partX * 3 / 4;
                        int partY2 = cy + partY * 3 / 4;
                        int partX3 = cx + (partX >> 1);
                        int partY3 = cy + (partY >> 1);
                        int partX4 = partX + cx;
                        int partY4 = partY + cy;
                        // Each streak has three pieces, brightest at the outer end; fade + 2 is at
                        // most 5, the last index in the row of EXPLODE_INTENS * 2 -
                        // EXPLODE_COLORS1 = 6 colours.
                        offGraphics.setColor(c[fade + 2]);
                        offGraphics.drawLine(partX3, partY3, partX2, partY2);
                        offGraphics.setColor(c[fade + 1]);
                        offGraphics.drawLine(partX2, partY2, partX1, partY1);
                        offGraphics.setColor(c[fade]);
                        offGraphics.drawLine(partX1, partY1, partX4, partY4);
                    }
                }
                else
                {
                    // Intact mine: the square is clipped and the strip shifted left by (type - 1)
                    // * baseSize so only the right sprite shows. Strip imageSize is 32 - 2 *
                    // imageSize = baseSize high, so each sprite is exactly baseSize wide. For
                    // example, type 3 with baseSize 20 shifts the strip 40 pixels.
                    Shape oldClip = offGraphics.getClip();
                    offGraphics.setClip(cx - halfSize, cy - halfSize, baseSize, baseSize);
                    offGraphics.drawImage(imgTargets[imageSize],
                        cx - halfSize - ((objectList.type[j] & 0xff) - 1) * baseSize,
                        cy - halfSize, null);
                    offGraphics.setClip(oldClip);
                }
            }
            // The beam is drawn over the scene and under the frame overlay, for one frame per
            // click.
            if (shotTaken)
            {
                drawShot(offGraphics);
                shotTaken = false;
            }
            
            // Copies six regions of the background image over the field's edges, offset by the
            // field position so its pixels line up. Track, mines and beam then appear to pass
            // behind the frame.
            Shape oldClip = offGraphics.getClip();
            offGraphics.setClip(14, 248, 350, 26);
            offGraphics.drawImage(imgCar, -FIELD_XOFF, -FIELD_YOFF, null);
            offGraphics.setClip(0, 0, FIELD_WIDTH, 24);
            offGraphics.drawImage(imgCar, -FIELD_XOFF, -FIELD_YOFF, null);
            offGraphics.setClip(0, 24, 8, 24);
            offGraphics.drawImage(imgCar, -FIELD_XOFF, -FIELD_YOFF, null);
            offGraphics.setClip(369, 24, 9, 33);
            offGraphics.drawImage(imgCar, -FIELD_XOFF, -FIELD_YOFF, null);
            offGraphics.setClip(0, 188, 14, 90);
            offGraphics.drawImage(imgCar, -FIELD_XOFF, -FIELD_YOFF, null);
            offGraphics.setClip(363, 188, 15, 90);
            offGraphics.drawImage(imgCar, -FIELD_XOFF, -FIELD_YOFF, null);
            offGraphics.setClip(oldClip);
        }
        if (gameOver)
        {
            if (demoMode)
                drawMessage(offGraphics,
                    "WELCOME TO REDSHIFT'S",
                    "SPACE COASTER GAME!",
                    "Click on the button above",
                    "to start playing.");
            else
            {
                // Zero-pads to nine digits; for example, 1234 becomes 000001234.
                String score = "000000000" + String.valueOf(highScore);
                score = score.substring(score.length() - 9);
                if (newHighScore)
                    drawMessage(offGraphics, "GAME OVER",
                        "Congratulations, you have",
                        "a new high-score of:", score);
                else
                    drawMessage(offGraphics, "GAME OVER",
                        "Play again and try to beat", "the high-score of:",
                        score);
            }
        }
        // Copies the finished field to its place on screen; the gauges are drawn after it, outside
        // the field.
        target.drawImage(imgOffScr, FIELD_XOFF, FIELD_YOFF, null);
        drawTrackGauge(target, forceDraw);
        drawWildGauge(target, forceDraw);
    }

    /**
     * Plays a clip only when sound is on; backgroundMode stops it again at once. A null clip or
     * any other failure is swallowed.
     */
    private void playSound(AudioClip sound, boolean backgroundMode)
    {
        if (playSounds)
        {
            try
            {
                sound.play();
                if (backgroundMode)
                    sound.stop();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Sorts the index array, not the values, so testArray[index[k]] falls as k rises, using a
     * middle pivot and Hoare-style partitioning. With values {5, 9, 1} and index {0, 1, 2}, the
     * result is {1, 0, 2}. A range with i2 <= i1, such as objectCount 0, does nothing.
     */
    public static void quickSort(double testArray[], int index[], int i1, int i2)
    {
        try
        {
            int i = i1;
            int j = i2;

            if (j > i)
            {
                double test = testArray[index[(i + j) / 2]];
                while (i <= j)
                {
                    while ((i < i2) && testArray[index[i]] > test)
                        i++;
                    while ((j > i1) && testArray[index[j]] < test)
                        j--;
                    if (i <= j)
                    {
                        int temp = index[i];
                        index[i] = index[j];
                        index[j] = temp;
                        i++;
                        j--;
                    }
                }
                if (i1 < j)
                    quickSort(testArray, index, i1, j);
                if (i < i2)
                    quickSort(testArray, index, i, i2);
            }
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * Each tick takes the start vertex of the current segment, then calls track.addSegment on it.
     * It may spawn a mine at the same segment's sixth vertex, counts down the track, and ends the
     * game at zero. It then moves on a segment, sets the view rotation from the new segment's
     * angles and projects track, mines and stars relative to that first vertex. Finally it paints
     * straight onto the applet through getGraphics.
     */
    public void run()
    {
        double vx0, vy0, vz0;
        int currentSegment = 0;

        restartTime = System.currentTimeMillis();

        while (running)
        {
            if (animationEnabled)
            {
                // Each segment has six vertex entries in tvx/tvy/tvz.
                int vertex = currentSegment * 6;
                vx0 = track.tvx[vertex];
                vy0 = track.tvy[vertex];
                vz0 = track.tvz[vertex];
                track.addSegment(currentSegment);
                if (!gameOver)
                {
                    if (Math.random() > createGoal)
                    {
                        // Picks a sprite column from 1 to 7.
                        int nType = (int) (Math.random() * TARGET_TYPES) + 1;
                        if (nType > TARGET_TYPES)
                            nType = TARGET_TYPES;
                        targets.addTarget(nType, track.tvx[vertex + 5],
                            track.tvy[vertex + 5], track.tvz[vertex + 5]);
                    }
                }
                // The segment just passed becomes the one paintObjects leaves out.
                ignoreSegment = currentSegment;
                currentSegment++;
                if (!gameOver)
                {
                    trackLeft--;
                    if (trackLeft <= 0)
                    {
                        trackLeft = 0;
                        gameOver = true;
                        // When the track runs out, every intact mine is set off and the start
                        // button comes back. The high score is updated and wildness drops back to
                        // the demo level.
                        for (int i = 0; i < targets.size; i++)
                            if (targets.type[i] != ObjectIn3D.EMPTY
                                    && targets.type[i] < 256)
                            {
                                targets.type[i] += 256;
                            }
                        finalCount = 10;
                        btnStart.setVisible(true);
                        if (score > highScore)
                        {
                            highScore = score;
                            newHighScore = true;
                        }
                        track.scaleUp = DEMO_SCALEUP;
                        createGoal = 0.9500000000000001 - (0.15 * (track.scaleUp - .10) / (.90));
                    }
                }
                else
                {
                    if (finalCount > 0)
                    {
                        finalCount--;
                        if (playSounds)
                            playSound(sndWarp, false);
                    }
                }
                // Wraps around so the track is ridden as a ring of track.segments segments.
                if (currentSegment >= track.segments)
                    currentSegment -= track.segments;
                if (!gameOver)
                {
                    score += SCORE_FOR_SEGMENT;
                }
                // Angles are shifted right 8 bits to index the CoasterPart sine and cosine tables.
                double cosX = CoasterPart.cosine[track.angX[currentSegment] >> 8];
                double sinX = CoasterPart.sine[track.angX[currentSegment] >> 8];
                double cosY = CoasterPart.cosine[track.angY[currentSegment] >> 8];
                double sinY = CoasterPart.sine[track.angY[currentSegment] >> 8];
                double cosZ = CoasterPart.cosine[track.angZ[currentSegment] >> 8];
                double sinZ = CoasterPart.sine[track.angZ[currentSegment] >> 8];
                ObjectIn3D.setViewRotation(cosX, sinX, cosY, sinY, cosZ, sinZ);
                stars.rotate(cosX, sinX, cosY, sinY, cosZ, sinZ);
                track.project(vx0, vy0, vz0);
                track.createPolys();
                targets.project(vx0, vy0, vz0);
                Graphics g = getGraphics();
                // The first finished frame sets ready and forces a full paint so the background
                // image appears.
                if (!ready)
                {
                    ready = true;
                    paintObjects(g, true);
                }
                else
                    paintObjects(g, false);
                g.dispose();
                updateScore();
            }
            try
            {
                // Frames follow a fixed 110 ms schedule. When a frame overruns, for example
                // restartTime 1110 and now 1150, it sleeps 0 ms and restarts the schedule from
                // now. That way no burst of catch-up frames follows.
                restartTime += DELAY;
                long now = System.currentTimeMillis();
                long sleepTime = Math.max(0, restartTime - now);
                Thread.sleep(sleepTime);
                if (sleepTime == 0)
                    restartTime = System.currentTimeMillis();
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Resumes the background loop if it was playing when the applet stopped, then makes sure one
     * ticker thread is running at priority MIN_PRIORITY + 1.
     */
    public void start()
    {
        if (bgPlaying && playSounds)
        {
            try
            {
                sndCoaster.loop();
            }
            catch (Exception e)
            {
            }
        }
        
        // stop just clears running, and the loop quits at its next check; setting it again first
        // keeps a ticker that has not yet quit going, and a new one starts only when none is alive.
        running = true;
        if (ticker == null || !ticker.isAlive())
        {
            ticker = new Thread(this);
            ticker.setPriority(Thread.MIN_PRIORITY + 1);
            ticker.start();
        }
    }

    /**
     * Resets the game to 100 segments, wildness 0.1 (a 5% spawn chance per tick) and score 0. The
     * gauge levels are set to 0, and repaint forces a full paint that redraws both gauges.
     */
    private final void startGame()
    {
        btnStart.setVisible(false);
        showStartButton = false;
        demoMode = false;
        gameOver = false;
        newHighScore = false;
        track.scaleUp = INITIAL_SCALEUP;
        createGoal = 0.9500000000000001 - (0.15 * (track.scaleUp - .10) / (.90));
        trackLeft = INITIAL_TRACK;
        lastTrackGauge = 0;
        lastWildGauge = 0;
        score = 0;
        lastScore = -1;
        updateScore();
        repaint();
    }

    /**
     * Leaves bgPlaying as it is, so start can tell whether to resume the loop.
     */
    public void stop()
    {
        if (playSounds)
        {
            try
            {
                sndCoaster.stop();
            }
            catch (Exception e)
            {
            }
        }
        running = false;
    }

    /**
     * Skips AWT's clear, since paint covers the background and field itself.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Caps the score at nine digits and updates the label only when the value has changed.
     */
    private void updateScore()
    {
        if (score > 999999999)
            score = 999999999;
        if (score != lastScore)
        {
            lastScore = score;
            String newScore = "000000000" + String.valueOf(score);
            newScore = newScore.substring(newScore.length() - 9);
            lblScore.setText(newScore);
        }
    }

}
