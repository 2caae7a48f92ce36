/*
 * Holds a fixed number of target slots, each a point in space drawn as a square whose screen size
 * shrinks with depth. A type of EMPTY marks a free slot: addTarget fills the first free one,
 * removeTarget frees one, and project gives each used slot screen coordinates, a radius and a new
 * square, keeping the old square in lastPolys. These three methods are synchronized on the
 * instance, so slots cannot change during a projection.
 */
import java.awt.Polygon;

/**
 * CoasterTarget
 * 
 * This is a place holder for dynamic targets on the screen. 
 */
class CoasterTarget extends ObjectIn3D {
	static final double RADIUS = 12.0;
	int size;
	// transformed vertices
	double[] vx;
	double[] vy;
	double[] vz;
	// screen projection
	int[] px;
	int[] py;
	// radius on the screen
	int[] radius;
	// previous polygon array
	Polygon[] lastPolys;
	static double tx1, ty1, tz1;
	static double tz2;
	static double m11, m12, m13;
	static double m21, m22, m23;
	static double m31, m32, m33;

   CoasterTarget(int slots) {
   		// Slot numbers index the inherited type, polys and minZ arrays as well, so those must hold
   		// at least size entries.
   		super(slots);
		this.size = slots;
		vx = new double[size];
		vy = new double[size];
		vz = new double[size];
		px = new int[size];
		py = new int[size];
		radius = new int[size];
		lastPolys = new Polygon[size];
		for (int i=0; i < size; i++) {
			// Fill the type array with type = EMPTY
			type[i] = EMPTY;
		}
   }
	
	public synchronized void addTarget(int type, double x, double y, double z) {
		int arrayPointer=0;
		// Find next free space;
		while (arrayPointer < size && this.type[arrayPointer] != EMPTY) {
			arrayPointer++;
		}
		if (arrayPointer < size) {
			vx[arrayPointer] = x;
			vy[arrayPointer] = y;
			vz[arrayPointer] = z;
			radius[arrayPointer] = 0;
			polys[arrayPointer] = null;
			this.type[arrayPointer] = type;
		}
	}

	synchronized void project(double viewerX, double viewerY, double viewerZ) {
		int i;

		m11 = cosY*cosZ;
		m12 = cosY*sinZ;
		m13 = sinY;
		m21 = -cosX*sinZ - sinX*sinY*cosZ;
		m22 = cosX*cosZ - sinX*sinY*sinZ;
		m23 = sinX*cosY;
		m31 = -cosX*sinY*cosZ + sinX*sinZ;
		m32 = -cosX*sinY*sinZ - sinX*cosZ;
		m33 = cosX*cosY;

		// Transform to world view
		for (i=0; i < size; i++) {
		if (this.type[i] != EMPTY) {
		tx1 = vx[i] - viewerX;
		ty1 = vy[i] - viewerY;
		tz1 = vz[i] - viewerZ;
		tz2 = m31*tx1 + m32*ty1 + m33*tz1;
		if (tz2 != 0) {	// Perspective
			px[i] = (int) Math.round(viewDist*(m11*tx1 + m12*ty1 + m13*tz1 + viewX)/tz2) + originX;
			py[i] = (int) Math.round(viewDist*(m21*tx1 + m22*ty1 + m23*tz1 + viewY)/tz2) + originY;
			// The radius shrinks with depth: if viewDist were 256 and tz2 were 128, radius is
			// round(256*12/128) = 24, giving a 48-pixel square.
			radius[i] = (int) Math.round(viewDist*RADIUS / tz2);
			minZ[i] = tz2;
		} else {
			px[i] = 0;
			py[i] = 0;
			radius[i] = 0;
			minZ[i] = -100000;
		}
			// The previous square is kept, so the old position can still be used after a new
			// square is built.
			if (polys[i] != null)
				lastPolys[i] = polys[i];
			else
				lastPolys[i] = null;
			polys[i] = new Polygon();
			polys[i].addPoint(px[i]-radius[i], py[i]-radius[i]);
			polys[i].addPoint(px[i]+radius[i], py[i]-radius[i]);
			polys[i].addPoint(px[i]+radius[i], py[i]+radius[i]);
			polys[i].addPoint(px[i]-radius[i], py[i]+radius[i]);
		}
		}
	}

	public synchronized void removeTarget(int index) {
		// There is no range check, so an index outside 0 to size-1 throws
		// ArrayIndexOutOfBoundsException.
		type[index] = EMPTY;
	}

} // END CLASS
