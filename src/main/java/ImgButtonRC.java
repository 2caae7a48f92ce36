import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * ImgButtonRC is image button with 3D effect.
 */

public class ImgButtonRC extends Panel 
                        implements MouseListener, MouseMotionListener
{
    /**
     * True if current state of button is down.
     */
    public boolean buttonDown = false;

    /**
     * True if the mouse is over the button.
     */
    public boolean buttonOver = false;

    protected Image image;
    /**
     * Integer.MIN_VALUE on either axis means the image is centred on that axis.
     */
    protected int imageY = Integer.MIN_VALUE;
    protected int imageX = Integer.MIN_VALUE;
    protected ActionListener actionListener;
    /**
     * The offscreen buffer is created on the first paint at the size current then, and is reused
     * afterwards.
     */
    private Image imgOffScr;
    private Graphics gOffScr;
    private boolean isAdded = false;

    ///////////////////////////////////////////////////////////
    //  Public interface
    ///////////////////////////////////////////////////////////
    /**
     * Create a button object
     */
    public ImgButtonRC() {
        setLayout(null);
        setBackground(java.awt.Color.lightGray);
        setSize(20, 33);
    }

    ///////////////////////////////////////////////////////////
    //  button event handling
    ///////////////////////////////////////////////////////////
    /**
     * Adds the specified action listener to receive 
     * button events from this button
     * 
     * @param lis       the specified action listener
     */
    public void addActionListener(ActionListener lis)
    {
        // AWTEventMulticaster accepts a null chain, so the first listener needs no special case.
        actionListener = AWTEventMulticaster.add(actionListener, lis );
    }


    /**
    * Informs the button that it has been connected to a peer.
    */
    public synchronized void addNotify()
    {
        // addNotify can run again after removeNotify; the flag keeps the mouse listener registered
        // only once.
        if ( !isAdded )
            addMouseListener( this );
        super.addNotify();
        isAdded = true;
    }

    /**
    * Gets the image of the button.
    * @return The image of the button.
    */
    public Image getButtonImage() {
        return image;
    }

    /**
     * Gets the x coordinate of the image of the button
     */
    public int getImageX()
    {
        return imageX;
    }

    /**
     * Gets the y coordinate of the image of the button
     */
    public int getImageY()
    {
        return imageY;    
    }

    /**
     * Handles mouse clicked event
     */
    public void mouseClicked(MouseEvent e) { }

    /**
     * Handles mouse dragged event
     */
    public void mouseDragged(MouseEvent e) { }

    /**
     * Handles mouse entered event
     */
    public void mouseEntered(MouseEvent e) 
    {
        buttonOver = true;
        repaint();
    }

    /**
     * Handles mouse exited event
     */
    public void mouseExited(MouseEvent e) 
    {
        buttonOver = false;
        repaint();
    }

    /**
     * Handles mouse moved event
     */
    public void mouseMoved(MouseEvent e) { }

    /**
     * Handles mouse pressed event
     */
    public void mousePressed(MouseEvent e)
    {
        buttonDown = true;
        // A press sets buttonOver too, so a release with no exit in between fires the action.
        buttonOver = true;
        repaint();
    }

    /**
     * Handles mouse released event
     */
    public void mouseReleased(MouseEvent e)
    {
        buttonDown = false;
        repaint();
        // Releasing after the pointer has left cancels the click, because mouseExited cleared
        // buttonOver.
        if(buttonOver && actionListener != null )
        {
                actionListener.actionPerformed
                    (new ActionEvent(this, 0
                    , "pressed" ));
        }
    }

    // Overrides Component.paint in order to paint the button in 3D.
    public synchronized void paint(Graphics g)
    {
        int x,y;
        if ( gOffScr == null )
            {
            imgOffScr = createImage( getSize().width,
                                    getSize().height);
            gOffScr = imgOffScr.getGraphics();
            }                              

        // The sunken look shows only while the button is pressed and the pointer is over it;
        // dragging off redraws it raised.
        if ( !(buttonDown && buttonOver))
        {   // paint 3D UP button
            gOffScr.setColor(java.awt.Color.lightGray);  
            gOffScr.fillRect( 0, 0, getSize().width, this.getSize().height );     
            if (image != null)
            {
                // A 20-pixel-wide button with a 16-pixel image gives x = 2.
                x = (imageX == Integer.MIN_VALUE) ?
                 (getSize().width -   image.getWidth(null)) / 2  :  imageX;
                y = (imageY == Integer.MIN_VALUE) ?
                 (getSize().height -   image.getHeight(null)) / 2  :  imageY;
                gOffScr.drawImage(image, x, y, null);
            }
            gOffScr.draw3DRect(1, 1, getSize().width - 3, 
                               getSize().height - 3, true );
            gOffScr.setColor(java.awt.Color.black);
            gOffScr.drawRect( 0, 0, getSize().width -1, 
                            getSize().height -1 );
        }
        else
        {
            gOffScr.setColor(java.awt.Color.lightGray);
            gOffScr.fillRect( 0, 0, getSize().width -1, 
                            getSize().height -1 );
            // Dark strips along the top and left edges, plus a 1-pixel image shift, make the
            // button look pressed.
            gOffScr.setColor(java.awt.Color.darkGray);
            gOffScr.fillRect ( 1, 1, getSize().width -2, 2 );
            gOffScr.fillRect ( 1, 1, 2, getSize().height -2 );
            if (image != null)
            {
                x = (imageX == Integer.MIN_VALUE) ?
                 (getSize().width -   image.getWidth(null)) / 2  :  imageX;
                y = (imageY == Integer.MIN_VALUE) ?
                 (getSize().height -   image.getHeight(null)) / 2  :  imageY;
                gOffScr.drawImage(image, x+1, y+1, null); 
            }
            gOffScr.setColor(java.awt.Color.black);
            gOffScr.drawRect(0, 0, getSize().width -1, 
                            getSize().height -1 );
        }    
       // The finished frame is copied in one call, which avoids flicker.
       g.drawImage( imgOffScr, 0, 0, null);
    }

    /**
     * Removes the specified action listener so that it no longer 
     * receives button events from this button
     * 
     * @param lis       the specified action listener
     */
    public void removeActionListener(ActionListener lis)
    {
        actionListener = AWTEventMulticaster.remove(actionListener, lis );
    }

    /**
     * Informs the button that it is being disconnected from its peer.
     */
    public synchronized void removeNotify()
    {
        if ( isAdded )
            removeMouseListener( this );
        super.removeNotify();
        isAdded = false;
    }    

    /**
    * Sets the image of the button.
    * @param img The image of the button.
    */
    public void setButtonImage(Image img) {
        image = img;
    }

   /**
    * Sets the x and y coordinates of the image of the button
    * @param x The x coordinates of the image of the button.
    * @param y The y coordinates of the image of the button.
    */
    public void setImageLocation(int x, int y) {
        imageX = x;
        imageY = y;
    }

   /**
    * Sets the x coordinate of the image of the button
    * @param x The x coordinate of the image of the button.
    */
    public void setImageX(int x)
    {
        imageX = x;    
    }

   /**
    * Sets the y coordinate of the image of the button
    * @param y The y coordinate of the image of the button.
    */
    public void setImageY(int y) {
        imageY = y;    
    }

    /**
     * Calling paint directly skips the default background clear.
     */
    public void update( Graphics g )
    {
        paint(g);
    }
}
