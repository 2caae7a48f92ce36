import java.awt.Color;
import java.awt.Polygon;

class ObjectIn3D {

  // Constants used in the CoasterPart class and its subclasses.

  public static final int EMPTY = -2;  // Empty space.
  /**
   * These codes are stored per polygon in type.
   */
  public static final int POLYGON = -1; // Plain polygon.
  public static final int YELLOW_POLYGON = -2;  // Yellow support.
  public static final int RED_POLYGON = -3;  // Red support.
  public final static int TARGET = 0;  // Target.

  // Viewer distance, viewing angle and location.
  static double viewDist = 1000, cosX = 1.0, sinX = 0.0, cosY = 1.0, sinY = 0.0,
    cosZ = 1.0, sinZ = 0.0, viewX, viewY, viewZ;

  // Viewing-screen coordinates.
  static int originX, originY;

  // Type of each polygon.
  int[] type;

  // Polygons with their colors and minimum depths.
  Polygon[] polys;
  Color[] colors;
  double[] minZ;

  // Constructor with no arguments.
  public ObjectIn3D () {}

  // Set up an object in 3D given the number of polygons.
  public ObjectIn3D (int pols) {
    // polys, colors, minZ and type are parallel arrays indexed by polygon.
    polys = new Polygon[pols]; 
    colors = new Color[pols]; 
    minZ = new double[pols]; 
    type = new int[pols]; 
  }

  // Sets the location of origin of screen coordinates.
  static void setOrigin (int originX1, int originY1) { 
    originX = originX1; originY = originY1; 
  }

  // Sets the distance of the viewer from the viewing screen.
  static void setViewDistance (double viewDist1) { viewDist = viewDist1; }

  // Sets up the viewer's viewing angle.
  static void setViewRotation (double cosX1, double sinX1, double cosY1, 
   double sinY1, double cosZ1, double sinZ1) {
     // View settings are static and shared by every object; the defaults mean no rotation.
     cosX = cosX1; sinX = sinX1; cosY = cosY1;
     sinY = sinY1; cosZ = cosZ1; sinZ = sinZ1;
  }

}
