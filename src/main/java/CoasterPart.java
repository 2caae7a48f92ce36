/*
 * Projects a set of vertices into perspective screen coordinates for a viewer position, using
 * rotation terms inherited from ObjectIn3D. createTrig fills shared sine and cosine tables, and
 * project builds a rotation matrix in static fields, then writes px, py and pz for the first
 * vertices entries of tvx, tvy and tvz.
 */
import java.awt.Polygon;

/**
 * CoasterPart
 * 
 * This class uses 3D projection using a viewing matrix. 
 */
class CoasterPart extends ObjectIn3D {
	/**
	 * Table entry i holds the angle i times 2π/4096, so entry 1024 is a quarter turn with sine 1.
	 */
	static final int ANGLES = 4096;
	static final int ANGLES256 = ANGLES*256;

	int vertices;
	int polygons;
	// transformed vertices
	double tvx[];
	double tvy[];
	double tvz[];
	// screen projection
	double px[];
	double py[];
	double pz[];
	static Polygon tPoly;
	/**
	 * These static scratch values are shared by every instance and overwritten on each project
	 * call.
	 */
	static double zMin;
	static double tx1, ty1, tz1;
	static double tx2, ty2, tz2;
	static double tx3, ty3, tz3;
	static double nx, ny, nz;
	static double vx1, vy1, vz1;
	static double vx2, vy2, vz2;
	static double m11, m12, m13;
	static double m21, m22, m23;
	static double m31, m32, m33;
	static double cosine[];
	static double sine[];
	static float red;
	static float green;
	static float blue;
	static float lightScale;

   public CoasterPart() {
   }
	
	static void createTrig() {
		int i;
		double d;
		double step;
	
		d = 0;
		cosine = new double[ANGLES];
		sine = new double[ANGLES];
		step = Math.PI*2/ANGLES;
	
		for (i=0; i < ANGLES; i++) {
			cosine[i] = java.lang.Math.cos(d);
			sine[i] = java.lang.Math.sin(d);
			d += step;
		}
	}

	
	void project(double viewerX, double viewerY, double viewerZ) {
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
		for (i=0; i < vertices; i++) {
		tx1 = tvx[i] - viewerX;
		ty1 = tvy[i] - viewerY;
		tz1 = tvz[i] - viewerZ;
		tz2 = m31*tx1 + m32*ty1 + m33*tz1;
		pz[i] = tz2;

		// A vertex at zero depth cannot be divided; it is placed at the screen origin and given
		// depth -100000.
		if (tz2 != 0) {	// Perspective
			px[i] = viewDist*(m11*tx1 + m12*ty1 + m13*tz1 + viewX) / tz2;
			py[i] = viewDist*(m21*tx1 + m22*ty1 + m23*tz1 + viewY) / tz2;

		} else {
			px[i] = 0;
			py[i] = 0;
			pz[i] = -100000;
		}
		}
	}

} // END CLASS
