import java.awt.Color;
import java.awt.Graphics;

//Description: класс звезд
final class Stars
{
	static final double WIDTH2 = 242;
	static final int IWIDTH2 = 242;
	// расстояние до экрана
	static final double VIEW_DIST = 250;

	double[] x;
	double[] y;
	int[] px;
	int[] py;

	// матрица преобразования
	static double m11;
	static double m12;
	static double m13;
	static double m21;
	static double m22;
	static double m23;
	static double m31;
	static double m32;
	static double m33;

	// яркость
	int[] magnitude;

	// количество звезд
	int size;

	static double tx1;
	static double tx2;
	static double ty1;
	static double ty2;
	static double tz1;
	static double tz2;

	// инициализация начальных координат звезд
	public Stars(int size)
	{
		// размер
		this.size = size;
		// координаты
		x = new double[size];
		y = new double[size];
		px = new int[size];
		py = new int[size];
		// яркость
		magnitude = new int[size];

		for (int i = 0; i < size; i++) 
		{
			// генерация координат, малая добавка исключает ноль

			// шаг 1 генерация положительного числа для z координаты
			double z = Math.random() + 0.00001;

			// шаг 2 генерация знака для z координаты
			if (Math.random() >= 0.5) 
			{
				z = -z;
			}// >if

			// шаг 3 генерация положительного числа для x координаты
			x[i] = Math.random() + 0.00001;

			// шаг 4 генерация знака для x координаты
			if (Math.random() >= 0.5) 
			{
				x[i] = -x[i];
			}// >if

			// шаг 5 генерация положительного числа для y координаты
			y[i] = Math.random() + 0.00001;

			// шаг 6 генерация знака для y координаты
			if (Math.random() >= 0.5) 
			{
				y[i] = -y[i];
			}// >if

			// деление на z координату
			x[i] /= z;
			y[i] /= z;

			// вычисление яркости
			magnitude[i] = (int) (Math.random() * 6.0);
		}// >for
	}// >Stars()

	void drawStars(Graphics g, int ox, int oy)
	{
		for (int i = 0; i < size; i++) 
		{
			// только звезды с валидной проекцией
			if (px[i] > -9999) 
			{
				// px and py are relative to the screen centre, and ox, oy move them there.
				int x = px[i] + ox;
				int y = py[i] + oy;

				// выбор цвета
				switch (magnitude[i]) 
				{
					// звезды самой маленькой яркости
					case 0: {
						// установка цвета
						g.setColor(Color.gray);
						// A line with equal ends draws one pixel.
						g.drawLine(x, y, x, y);
						break;
					}// >case

					// звезды маленькой яркости
					case 1:
					case 2: {
						// установка цвета
						g.setColor(Color.lightGray);
						g.drawLine(x, y, x, y);
						break;
					}// >case

					// очень яркие звезды
					case 5: {
						// установка цвета
						g.setColor(Color.white);
						// отрисовка звезд
						g.drawLine(x, y, x + 1, y);
						// Together with the previous line this draws a 2x2 block for the brightest
						// stars.
						g.drawLine(x, y + 1, x + 1, y + 1);
						break;
					}// >case

					// яркие звезды
					default: {
						// установка цвета
						g.setColor(Color.white);
						// отрисовка звезд
						g.drawLine(x, y, x, y);
						break;
					}// >default
				}// >switch
			}// >if
		}// >for
	}// >drawStars()

	// вращение звезд и проекция на плоскость экрана
	void rotate(double roll, double pitch, double yaw, double beta, double azimuth, double gamma)
	{
		// The matrix and temporaries are static, so every Stars instance shares them and each
		// rotate call overwrites them.
		m11 = yaw * azimuth;
		m12 = yaw * gamma;
		m13 = beta;

		m21 = -roll * gamma - pitch * beta * azimuth;
		m22 = roll * azimuth - pitch * beta * gamma;
		m23 = pitch * yaw;

		m31 = -roll * beta * azimuth + pitch * gamma;
		m32 = -roll * beta * gamma - pitch * azimuth;
		m33 = roll * yaw;

		// для каждой звезды
		for (int i = 0; i < size; i++) 
		{
			// вычисление новых координат
			tx1 = x[i];
			ty1 = y[i];

			// аффинные преобразования
			tx2 = (m11 * tx1 + m12 * ty1 + m13);
			ty2 = (m21 * tx1 + m22 * ty1 + m23);
			tz2 = (m31 * tx1 + m32 * ty1 + m33);

			// если z координата не нулевая
			if (tz2 != 0) 
			{
				// вычисление координат точки на плоскости экрана
				px[i] = (int) (VIEW_DIST * tx2 / tz2);
				py[i] = (int) (VIEW_DIST * ty2 / tz2);
			} else 
			{
				// точку нельзя спроецировать, записывается невалидное значение
				px[i] = -10000;
				py[i] = -10000;
			}// >else
		}// >for
	}// >rotate()
}// >Stars
