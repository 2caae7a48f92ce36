import java.awt.Color;
import java.awt.Polygon;

// The class representing a roller coaster track segment.

final class CoasterTrack extends CoasterPart {

  // Vertex indices (relative to a segment) of the track and support polygons.

  static final int[][] polyCoord = { {0, 6, 7, 1}, {2, 8, 9, 3},
                                         {0, 3, 4} };

  // The following variables represent the number of line segments in the
  // track, the width of the track, the height of the support column, the
  // width of a rail, the straight-line length of a segment, and the colors
  // of the tracks and supports.

  int segments;
  boolean constantX, constantY, constantZ;
  int currentSegment;
  /**
   * Counts within the current curve: weights ramp up until rise, hold until sustain and wind down
   * until fall; when count1 reaches fall, the next call picks a new curve.
   */
  int rise, sustain, fall;
  int count1;
  double trackWidth, trackHeight, railWidth, trackLength;
  double cosineX, sineX, cosineY, sineY, cosineZ, sineZ;
  double scaleUp = 0.1;
  /**
   * Angles use 1048576 units per turn, so rot >> 8 gives a table index from 0 to 4095. cycle is a
   * table index itself.
   */
  int rotX, rotY, rotZ, cycle;
  double wX, wY, wZ;
  double aX1, bX1, cX1, aY1, bY1, cY1, aZ1, bZ1, cZ1;
  int[] angX, angY, angZ;
  static int v1, v2, v3, p1, p2, p3;
  static double x1, y1, z1, x2, y2, z2;
  static double[] x, y, z;
  static double[] dx, dy, dz;
  double[][] curvex = { {0, 0, 0, -5000, 0, 0, 0, -20000, 0} };
  /**
   * Each row holds a, b and c for x, then y, then z, scaled by scaleUp when picked. An axis with b
   * and c both zero is held at a; for example, row 0 holds y and z at 3000 units.
   */
  double[][] curves = { {0, 0, 0, 30000, 0, 0, 0, 30000, 0}, 
                        {30000, 0, 0, 0, 0, 0, 0, 30000, 0},
                        {0, 0, 0, -30000, 0, 0, 0, -30000, 0},
                        {0, 0, 10000, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, 5000, 0, 0, 0},
                        {0, 0, 6000, 0, 0, 6000, 0, 0, 6000},
                        {0, 0, 6000, 0, 0, -6000, 0, 0, -6000},
                        {0, 0, -10000, 0, 0, 0, 0, 0, 0},
                        {0, 0, 0, 0, 0, -5000, 0, 0, 0},
                        {0, 0, 0, 5000, 0, 0, 0, 20000, 0}, 
                        {0, 0, 0, -5000, 0, 0, 0, -20000, 0} };
  static boolean forwardFace;
  float[] red0, green0, blue0;

  // Constructor.  Initializes arrays and creates the segments making up
  // the curve.

  CoasterTrack (int n, double width, double height, double rail, double
                length, Color track, Color support) {
    // Sizes must be set before initArrays, which builds the offsets from them and generates the
    // track. The angles are reset so that the track starts level.
    segments = n; 
    trackWidth = width; trackHeight = height; 
    railWidth = rail; trackLength = length;
    rotX = rotY = rotZ = 0;
    initArrays();
    // This must come after initArrays, which allocates red0, green0 and blue0.
    setTrackColor(track);
    setSupportColor(support);
  }

  // Adds a segment to create a coaster track.

  void addSegment (int currentSegment) {
    angX[currentSegment] = rotX; angY[currentSegment] = rotY; 
    angZ[currentSegment] = rotZ; 
    // Each segment owns 6 vertices and 3 polygons. Segment 0's predecessor wraps round to the last
    // segment.
    v1 = currentSegment * 6;
    v2 = v1 - 6;
    if (v2 < 0) v2 += vertices; 
    p1 = currentSegment * 3;
    p2 = p1 - 3;
    if (p2 < 0) p2 += polygons;
    // The angles left by the previous call orient this segment; the angles computed below apply to
    // the next one.
    cosineX = cosine[rotX >> 8]; sineX = sine[rotX >> 8];
    cosineY = cosine[rotY >> 8]; sineY = sine[rotY >> 8];
    cosineZ = cosine[rotZ >> 8]; sineZ = sine[rotZ >> 8];
    int zeta = (int) (Math.random() * ANGLES);
    dx[5] = 50 * cosine[zeta]; dy[5] = 50 * sine[zeta];
    // The offsets are rotated about x, then y, then z, and placed relative to vertex 0 of the
    // previous segment.
    for (int j = 0; j < 6; j++) {

//  Calculate coordinates of new points.

      tx2 = dx[j]; ty2 = dy[j] * cosineX - dz[j] * sineX; 
      tz2 = dy[j] * sineX + dz[j] * cosineX;
      tx1 = tx2 * cosineY - tz2 * sineY; ty1 = ty2;
      tz1 = tx2 * sineY + tz2 * cosineY;
      tvx[v1+j] = tx1 * cosineZ - ty1 * sineZ + tvx[v2];
      tvy[v1+j] = tx1 * sineZ + ty1 * cosineZ + tvy[v2];
      tvz[v1+j] = tz1 + tvz[v2];
    }

//  Advance the oscillation phase of the curve.

    cycle += 64; if (cycle >= ANGLES) cycle -= ANGLES; 
    // cycle advances 64 per segment, so cc repeats every 4096 / 64 = 64 segments.
    double cc = cosine[cycle];
  
//  Choose a new curve if currently on last segment of previous curve.
  
    if (count1 == fall) {    
      // rise is 10..29, sustain is rise + 20..39 and fall is sustain + 10..29, so a curve spans 40
      // to 97 segments.
      rise = (int) (Math.random() * 20) + 10;
      sustain = rise + (int) (Math.random() * 20) + 20;
      fall = sustain + (int) (Math.random() * 20) + 10;
      count1 = 0;
      // Math.random() stays below 1, so index stays within curves.
      int index = (int) (Math.random() * curves.length);
      aX1 = scaleUp * curves[index][0]; 
      bX1 = scaleUp * curves[index][1];
      cX1 = scaleUp * curves[index][2]; 
      constantX = bX1 == 0 && cX1 == 0;
      aY1 = scaleUp * curves[index][3]; 
      bY1 = scaleUp * curves[index][4];
      cY1 = scaleUp * curves[index][5]; 
      constantY = bY1 == 0 && cY1 == 0;
      aZ1 = scaleUp * curves[index][6]; 
      bZ1 = scaleUp * curves[index][7];
      cZ1 = scaleUp * curves[index][8]; 
      constantZ = bZ1 == 0 && cZ1 == 0;
    }
  
//  Rise change weights from 0 to 1.

    if (count1 < rise) wZ = wY = wX = count1 / (double) rise;
    else if (count1 < sustain) wZ = wY = wX = 1.0;
    else if (count1 == sustain) {

//  Start of the fall: non-constant curves get a slope that turns the
//  rotation back toward zero over the fall.

      if (constantX) wX = 1.0 - (count1 - sustain) / (double) (fall - sustain); 
      else { wX = 1.0; cX1 = 0.0;
        // A non-constant axis drops its oscillation and unwinds the shorter way round over fall -
        // sustain segments. For example, rotX 100000 over 20 segments gives -5000 per segment.
        // This slope is not scaled by scaleUp.
        bX1 = (rotX < 524288) ? rotX / (double) (sustain - fall) :
          (ANGLES256 - rotX) / (double) (fall - sustain); } 

//  Likewise for the y and z rotations.

      if (constantY) wY = 1.0 - (count1 - sustain) / (double)
        (fall - sustain); 
      else { wY = 1.0; cY1 = 0.0; bY1 = (rotY < 524288) ? 
        rotY / (double) (sustain - fall) : 
        (ANGLES256 - rotY) / (double) (fall - sustain);  }
      if (constantZ) wZ = 1.0 - (count1 - sustain) / (double)
        (fall - sustain); 
      else { wZ = 1.0; cZ1 = 0.0; bZ1 = (rotZ < 524288) ? 
        rotZ / (double) (sustain - fall) : 
        (ANGLES256 - rotZ) / (double) (fall - sustain); } 
    } else {

//  Fall change weights from 1 to 0 for constant curves.

      if (constantX) wX = 1.0 - (count1 - sustain) / (double) 
        (fall - sustain); 
      else wX = 1.0;
      if (constantY) wY = 1.0 - (count1 - sustain) / (double) 
        (fall - sustain); 
      else wY = 1.0;
      if (constantZ) wZ = 1.0 - (count1 - sustain) / (double)
        (fall - sustain); 
      else wZ = 1.0;
    }

//  Calculate next angular coordinates.

    if (constantX) rotX = (int) (wX * aX1);
    else rotX += (int) (wX * (bX1 + cc * cX1));
    if (constantY) rotY = (int) (wY * aY1);
    else rotY += (int) (wY * (bY1 + cc * cY1));
    if (constantZ) rotZ = (int) (wZ * aZ1);
    else rotZ += (int) (wZ * (bZ1 + cc * cZ1));
    // One correction keeps each angle in 0..1048575 as long as a step stays under a full turn,
    // which the >> 8 lookups need.
    if (rotX < 0) rotX += ANGLES256;
    if (rotX >= ANGLES256) rotX -= ANGLES256;
    if (rotY < 0) rotY += ANGLES256;
    if (rotY >= ANGLES256) rotY -= ANGLES256;
    if (rotZ < 0) rotZ += ANGLES256;
    if (rotZ >= ANGLES256) rotZ -= ANGLES256;
    count1++;
  }

  // Creates the polygons in the track section.

  void createPolys () {
    // Indices restart at 0 and advance by 6 vertices and 3 polygons per segment, as in addSegment.
    float shadow = 0; p1 = v1 = 0;
    for (int currentSegment = 0; currentSegment < segments; currentSegment++) {
      for (int j = 0; j < polyCoord.length; j++) {
        int[] point = polyCoord[j];
        polys[p1] = new Polygon(); zMin = Double.MAX_VALUE; 
        for (int k = 0; k < point.length; k++) {
          // polyCoord indices 6..9 reach into the next segment; after the last segment they wrap
          // to segment 0.
          v2 = point[k] + v1; if (v2 >= vertices) v2 -= vertices;
          polys[p1].addPoint((int) Math.round(px[v2]) + originX, 
            (int) Math.round(py[v2]) + originY); 
          x[k] = px[v2]; y[k] = py[v2];
          if (pz[v2] < zMin) zMin = pz[v2];
        }
        minZ[p1] = zMin;

//  Determine if front or back side of polygon faces forward.

        forwardFace = (x[0] - x[1]) * (y[2] - y[1]) - (x[2] - x[1]) *
          (y[0] - y[1]) >= 0.0;
        // The sign of the screen-space cross product tells which side faces the viewer.
        shadow = (forwardFace) ? 0.4f : 0.2f;
        if (shadow < 0) shadow = 0.0f;
        // Deeper polygons are darker. A front face at minZ 350 gets 0.4 + 0.25 - 0.2 = 0.45; a
        // negative minZ can push the value past 1.
        shadow = shadow + 0.25f - (float) minZ[p1] / 1750.0f;
        if (shadow < 0) shadow = 0.0f;
        // Color(float, float, float) rejects values outside 0..1. j picks the track colour (0, 1)
        // or the support colour (2).
        red = shadow * red0[j]; if (red > 1.0f) red = 1.0f;
        green = shadow * green0[j]; if (green > 1.0f) green = 1.0f;
        blue = shadow * blue0[j]; if (blue > 1.0f) blue = 1.0f;
        colors[p1] = new Color(red, green, blue); type[p1] = POLYGON; p1++;
      }
      v1 += 6;
    }
  }

  // Creates the line segments making up the curve.

  void createSegments () {
    firstSegment();
    for (int currentSegment = 1; currentSegment < segments; currentSegment++)
      addSegment(currentSegment);
  }

  // Creates the initial line segment making up the curve.

  void firstSegment () {

//  Set the points of the first segment and reset the curve parameters.

    angX[0] = rotX; angY[0] = rotY; angZ[0] = rotZ; 
    // Vertices 0 to 3 run across the track, with 1 and 2 being the inner rail edges offset 0.1 in
    // y; vertex 4 is offset trackHeight in y.
    tvx[0] = trackWidth / 2; tvy[0] = 0; tvz[0] = 0; 
    tvx[1] = trackWidth / 2 - railWidth; tvy[1] = -0.1; tvz[1] = 0; 
    tvx[2] = -trackWidth / 2 + railWidth; tvy[2] = -0.1; tvz[2] = 0; 
    tvx[3] = -trackWidth / 2; tvy[3] = 0; tvz[3] = 0;
    tvx[4] = 0; tvy[4] = trackHeight; tvz[4] = 0; tvx[5] = 0; tvy[5] = 0; 
    tvz[5] = 0;
    // All axes start constant at zero, so the track runs straight for the first fall segments.
    rise = (int) (Math.random() * 20) + 10;
    sustain = rise + (int) (Math.random() * 20) + 20;
    fall = sustain + (int) (Math.random() * 20) + 10;
    count1 = 0;
    constantX = constantY = constantZ = true; 
    aX1 = aY1 = aZ1 = bX1 = bY1 = bZ1 = cX1 = cY1 = cZ1 = 0; 
  }

  // Initializes the arrays used for the graphical display of coaster-track 
  // polygons.

  private void initArrays () {
    // segments must be at least 1, since firstSegment writes vertices 0 to 5.
    vertices = 6 * segments; polygons = 3 * segments;
    tvx = new double[vertices]; tvy = new double[vertices]; 
    tvz = new double[vertices];
    px = new double[vertices]; py = new double[vertices]; 
    pz = new double[vertices];
    type = new int[polygons];
    angX = new int[segments]; angY = new int[segments]; 
    angZ = new int[segments];
    polys = new Polygon[polygons];
    colors = new Color[polygons];
    minZ = new double[polygons];
    x = new double[6]; y = new double[6]; 
    z = new double[6];
    // These arrays are static, so each new CoasterTrack replaces the offsets that every instance's
    // addSegment uses.
    dx = new double[6]; dy = new double[6]; 
    dz = new double[6];
    // This is the same cross-section as firstSegment, measured from vertex 0 and moved trackLength
    // along z before rotation.
    dx[0] = 0; dy[0] = 0; dz[0] = trackLength;
    dx[1] = -railWidth; dy[1] = -0.1; dz[1] = trackLength;
    dx[2] = -trackWidth + railWidth; dy[2] = -0.1; dz[2] = trackLength;
    dx[3] = -trackWidth; dy[3] = 0; dz[3] = trackLength;
    dx[4] = -trackWidth / 2; dy[4] = trackHeight; dz[4] = trackLength;
    red0 = new float[3]; green0 = new float[3]; blue0 = new float[3];
    // The arrays must exist before createSegments fills them.
    currentSegment = 0; createSegments(); 
  }

  // Sets the color of the track supports.

  void setSupportColor (Color support) {
    // Index 2 is the support triangle in polyCoord.
    red0[2] = support.getRed() / 255.0f; 
    green0[2] = support.getGreen() / 255.0f; 
    blue0[2] = support.getBlue() / 255.0f;
  }

  // Sets the color of the coaster track.

  void setTrackColor (Color track) {
    // Indices 0 and 1 are the two rail polygons in polyCoord.
    red0[0] = red0[1] = track.getRed() / 255.0f; 
    green0[0] = green0[1] = track.getGreen() / 255.0f; 
    blue0[0] = blue0[1] = track.getBlue() / 255.0f;
  }
}
