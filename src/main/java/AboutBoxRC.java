/*
 * Shows a fixed-layout AWT panel with read-only text, an optional image, an OK button and a web
 * button. OK hides the panel, then tells every registered ActionListener with an ActionEvent whose
 * command is "AboutClose". The web button asks the applet given to setWebURL to open the stored
 * URL. setImageURL loads the image and waits until it is ready, and paint draws the frame and
 * image into an off-screen buffer before copying it to the screen. main shows the panel alone
 * inside DriverFrame.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

public class AboutBoxRC extends Panel {
  Button      btnOK = new Button();
  Button      btnWeb = new Button();
  /**
   * Zero rows and columns are fine because setBounds in the constructor fixes the real size.
   */
  TextArea    txtAboutText = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);

  protected Image         imgAbout = null;
  /**
   * The off-screen buffer is made on the first paint and reused after that, so it keeps the panel
   * size from that first paint.
   */
  protected Image         imgOffScr = null;
  protected Graphics      g_offScr = null;

  /**
   * Top-left corner of the image in panel coordinates, read by paint.
   */
  protected int           imageX;
  protected int           imageY;

  protected URL           imageURL;
  protected URL           webURL;
  protected Applet        callingApplet;

  /**
   * Chain of listeners built by AWTEventMulticaster; it stays null while none are registered.
   */
  protected ActionListener actionListener = null;

  public AboutBoxRC() {
      // With no layout manager, each child's setBounds decides its place and size.
      setLayout(null);
      setBackground(Color.lightGray);
      setForeground(Color.black);
      setFont(new Font("Dialog", Font.PLAIN, 12));
      setSize(344, 207);

      btnOK.setLabel("OK");
      this.add(btnOK);
      btnOK.setFont(new Font("SansSerif", Font.PLAIN, 12));
      btnOK.setBounds(148, 152, 48, 24);

      // btnWeb has no label until setWebText is called.
      this.add(btnWeb);
      btnWeb.setFont(new Font("SansSerif", Font.PLAIN, 12));
      btnWeb.setBounds(78, 183, 188, 19);

      txtAboutText.setEditable(false);
      txtAboutText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      this.add(txtAboutText);
      txtAboutText.setFont(new Font("SansSerif", Font.PLAIN, 12));
      txtAboutText.setBounds(41, 6, 295, 139);

      // A single SymAction serves both buttons and picks the handler by event source.
      SymAction lSymAction = new SymAction();
      btnOK.addActionListener(lSymAction);
      btnWeb.addActionListener(lSymAction);
  }

  public void addActionListener(ActionListener l) {
  		actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public void removeActionListener(ActionListener l) {
  		actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  /**
   * The incoming event is ignored; listeners always get a new ActionEvent with id 0, command
   * "AboutClose" and this panel as source, and nothing is sent when no listener is registered.
   */
  public void processEvent(AWTEvent e) {
    if (actionListener != null) {
	    	ActionEvent alistenerEvent = new ActionEvent(this, 0, "AboutClose");
		   actionListener.actionPerformed(alistenerEvent);
   }
  }

  void btnOK_ActionPerformed(ActionEvent event) {
    // The panel is hidden before listeners are told, so they already see it hidden.
    setVisible(false);
    processEvent(event);
  }

  void btnWeb_ActionPerformed(ActionEvent event) {
    // webURL and callingApplet are both set by setWebURL; while webURL is null the button does
    // nothing.
    if (webURL != null) callingApplet.getAppletContext().showDocument(webURL);
  }

  public Image getImgAbout() {
     return imgAbout;
  }

  public void setImgAbout(Image newImage) {
     imgAbout = newImage;
  }

   /**
    * The old image is flushed and dropped first, so a null URL just clears the image and repaints.
    */
   public void setImageURL(java.net.URL imgURL, int x, int y) {
     if (imgAbout != null) imgAbout.flush();
     imgAbout = null;
     imageURL = imgURL;
     imageX = x;
     imageY = y;
     if (imageURL != null) {
        imgAbout = getToolkit().getImage(imageURL);
        if (imgAbout != null) {
           MediaTracker mtTracker = new MediaTracker(this);

           if (mtTracker != null) {
              try {
                mtTracker.addImage(imgAbout, 0);
                // waitForAll blocks the calling thread until the image has loaded or failed.
                mtTracker.waitForAll();
              }
              catch (InterruptedException e) {
              }
              // On a load error the method returns before repaint, and imgAbout still holds the
              // image that failed.
              if (mtTracker.isErrorAny()) {
                System.err.println("ErrorLoadingImage");
                   return;
              }
           }
        }
     }
     repaint();
   }

   /**
    * No repaint here, so the new position appears on the next paint.
    */
   public void setImageLocation(int x, int y) {
      imageX = x;
      imageY = y;
   }

   public void setWebURL(Applet applet, java.net.URL websiteURL) {
      callingApplet = applet;
      webURL = websiteURL;
   }

   public void setWebVisible(boolean DoSet) {
      btnWeb.setVisible(DoSet);
   }

   public void setWebText(String text) {
      btnWeb.setLabel(text);
   }

   public void setAboutText(String str) {
        txtAboutText.setText(str);
   }

   public int getImageX() {
      return imageX;
   }

   public void setImageX(int x) {
      imageX = x;
   }

   public int getImageY() {
      return imageY;
   }

   public void setImageY(int y) {
      imageY = y;
   }

   /**
    * These setters replace the bounds given in the constructor.
    */
   public void setOKBounds(int buttonX, int buttonY, int buttonWidth, int buttonHeight) {
      btnOK.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
   }

   public void setTextBounds(int textX, int textY, int textWidth, int textHeight) {
      txtAboutText.setBounds(textX, textY, textWidth, textHeight);
   }

   public void setWebBounds(int buttonX, int buttonY, int buttonWidth, int buttonHeight) {
      btnWeb.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
   }

   class SymAction implements ActionListener {
      public void actionPerformed(ActionEvent event) {
         Object object = event.getSource();
         if (object == btnOK)
            btnOK_ActionPerformed(event);
         else if (object == btnWeb)
            btnWeb_ActionPerformed(event);
      }
   }

   // Test frame that shows the panel on its own.
   static class DriverFrame extends Frame {
  	  public DriverFrame() {
		  // Closing the test window ends the whole JVM.
		  addWindowListener(new WindowAdapter() {
		                          public void windowClosing(WindowEvent e) {
			                          dispose();
			                          System.exit(0);
		   }
	   });


		  // The panel keeps its constructor size of 344 by 207 inside the 400 by 300 frame.
		  this.setLayout(null);
		  this.setSize(400, 300);
		  AboutBoxRC panel = new AboutBoxRC();
		  this.add(panel);
	  }

  }



   public static void main(String args[]) {
	   DriverFrame frame = new DriverFrame();
		frame.show();
   }

   public void paint(Graphics g)
	{
		int width, height;

      width = getSize().width;
      height = getSize().height;

		// For the default 344 by 207 panel, the fill and the black outline cover 343 by 206, and
		// the two raised bevels sit 1 and 2 pixels inside.
		if ((g_offScr == null) || (imgOffScr == null)) {
			imgOffScr = createImage(width, height);
			g_offScr = imgOffScr.getGraphics();
		}
		g_offScr.setColor(Color.lightGray);
		g_offScr.fillRect(0, 0, width - 1, height - 1);
		g_offScr.draw3DRect(1, 1, width - 3, height - 3, true);
		g_offScr.draw3DRect(2, 2, width - 5, height - 5, true);
		g_offScr.setColor(Color.black);
		g_offScr.drawRect(0, 0, width - 1, height - 1);
		// Draw the accompanying bitmap for the control.
		if (imgAbout != null) g_offScr.drawImage(imgAbout, imageX, imageY, this);

		// The finished frame is copied in one step, so no half-drawn state shows on screen.
		g.drawImage(imgOffScr, 0, 0, this);
	}

   /**
    * update skips the default background clear and calls paint directly, which redraws the whole
    * area itself.
    */
   public void update(Graphics g) {
      paint(g);
   }

   }
