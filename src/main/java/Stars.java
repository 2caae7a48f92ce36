import java.awt.Color;
import java.awt.Graphics;

// The field of stars behind the track.
final class Stars
{
	static final double WIDTH2 = 242;
	static final int IWIDTH2 = 242;
	// distance to the screen
	static final double VIEW_DIST = 250;

	double[] x;
	double[] y;
	int[] px;
	int[] py;

	// rotation matrix
	static double m11;
	static double m12;
	static double m13;
	static double m21;
	static double m22;
	static double m23;
	static double m31;
	static double m32;
	static double m33;

	// brightness
	int[] magnitude;

	// number of stars
	int size;

	static double tx1;
	static double tx2;
	static double ty1;
	static double ty2;
	static double tz1;
	static double tz2;

	// sets up the stars' starting coordinates
	public Stars(int size)
	{
		// number of stars
		this.size = size;
		// coordinates
		x = new double[size];
		y = new double[size];
		px = new int[size];
		py = new int[size];
		// brightness
		magnitude = new int[size];

		for (int i = 0; i < size; i++) 
		{
			// random coordinates; the small addition rules out zero

			// a positive number for z
			double z = Math.random() + 0.00001;

			// a sign for z
			if (Math.random() >= 0.5) 
			{
				z = -z;
			}// >if

			// a positive number for x
			x[i] = Math.random() + 0.00001;

			// a sign for x
			if (Math.random() >= 0.5) 
			{
				x[i] = -x[i];
			}// >if

			// a positive number for y
			y[i] = Math.random() + 0.00001;

			// a sign for y
			if (Math.random() >= 0.5) 
			{
				y[i] = -y[i];
			}// >if

			// division by z
			x[i] /= z;
			y[i] /= z;

			// brightness
			magnitude[i] = (int) (Math.random() * 6.0);
		}// >for
	}// >Stars()

	void drawStars(Graphics g, int ox, int oy)
	{
		for (int i = 0; i < size; i++) 
		{
			// only stars with a valid projection
			if (px[i] > -9999) 
			{
				// px and py are relative to the screen centre, and ox, oy move them there.
				int x = px[i] + ox;
				int y = py[i] + oy;

				// colour by brightness
				switch (magnitude[i]) 
				{
					// the faintest stars
					case 0: {
						// set the colour
						g.setColor(Color.gray);
						// A line with equal ends draws one pixel.
						g.drawLine(x, y, x, y);
						break;
					}// >case

					// faint stars
					case 1:
					case 2: {
						// set the colour
						g.setColor(Color.lightGray);
						g.drawLine(x, y, x, y);
						break;
					}// >case

					// very bright stars
					case 5: {
						// set the colour
						g.setColor(Color.white);
						// draw the star
						g.drawLine(x, y, x + 1, y);
						// Together with the previous line this draws a 2x2 block for the brightest
						// stars.
						g.drawLine(x, y + 1, x + 1, y + 1);
						break;
					}// >case

					// bright stars
					default: {
						// set the colour
						g.setColor(Color.white);
						// draw the star
						g.drawLine(x, y, x, y);
						break;
					}// >default
				}// >switch
			}// >if
		}// >for
	}// >drawStars()

	// rotates the stars and projects them onto the screen
	void rotate(double cosX, double sinX, double cosY, double sinY, double cosZ, double sinZ)
	{
		// The matrix and temporaries are static, so every Stars instance shares them and each
		// rotate call overwrites them.
		m11 = cosY * cosZ;
		m12 = cosY * sinZ;
		m13 = sinY;

		m21 = -cosX * sinZ - sinX * sinY * cosZ;
		m22 = cosX * cosZ - sinX * sinY * sinZ;
		m23 = sinX * cosY;

		m31 = -cosX * sinY * cosZ + sinX * sinZ;
		m32 = -cosX * sinY * sinZ - sinX * cosZ;
		m33 = cosX * cosY;

		// for each star
		for (int i = 0; i < size; i++) 
		{
			// the star's coordinates
			tx1 = x[i];
			ty1 = y[i];

			// rotation
			tx2 = (m11 * tx1 + m12 * ty1 + m13);
			ty2 = (m21 * tx1 + m22 * ty1 + m23);
			tz2 = (m31 * tx1 + m32 * ty1 + m33);

			// if z is not zero
			if (tz2 != 0) 
			{
				// the point's coordinates on the screen
				px[i] = (int) (VIEW_DIST * tx2 / tz2);
				py[i] = (int) (VIEW_DIST * ty2 / tz2);
			} else 
			{
				// the point cannot be projected, so an invalid value is stored
				px[i] = -10000;
				py[i] = -10000;
			}// >else
		}// >for
	}// >rotate()
}// >Stars
