/*
 * Simulates fifteen circles under gravity in a Processing window. Each frame runs every ball, in
 * array order, through fall, wall bounce, push-apart, move and draw. The sketch and its inner Ball
 * class share the ball array, the selected index and the physics constants. Mouse presses pin a
 * ball under the cursor, and held keys resize or jolt all balls.
 */
import processing.core.PApplet;

public class BallCollision extends PApplet
{
	int selected = -1;
	int ballCount = 15;
	Ball[] balls = new Ball[ballCount];
	float gravity = 0.2f, bounce = 0.95f, friction = 0.5f;

	public void setup()
	{
		size(800, 420);
		frameRate(30);
		smooth();
		stroke(0);
		strokeWeight(2);
		reset();
	}

	public void draw()
	{
		background(255, 255, 255);
		if (mousePressed) drag();
		if (keyPressed)
		{
			if (key == '=' || key == '-' || key == '+')
			{
				float scale = 1.0f;
				if (key == '=' || key == '+') scale = 1.01f;
				else scale = .99f;
				for (int i = 0; i < ballCount; i++) balls[i].r *= scale;
			}
			if (key == ' ') shake();
		}
		// Each ball moves before the next one collides, so later balls see positions already
		// updated this frame.
		for (int i = 0; i < ballCount; i++) { balls[i].fall(); balls[i].bounce(); balls[i].collide(); balls[i].move(); balls[i].display(); }
	}

	public void mousePressed()
	{
		selected = -1;
		// Uses a square test, not a circle, and the last matching index wins where balls overlap.
		for (int i = 0; i < ballCount; i++) if (abs(mouseX - balls[i].x) < balls[i].r && abs(mouseY - balls[i].y) < balls[i].r) selected = i;
	}

	public void drag()
	{
		if (selected >= 0) { balls[selected].x = mouseX; balls[selected].y = mouseY; balls[selected].vy = 0; balls[selected].vx = 0; }
	}

	public void reset()
	{
		for (int i = 0; i < ballCount; i++) balls[i] = new Ball();
	}

	public void shake()
	{
		for (int i = 0; i < ballCount; i++) { balls[i].vx += random(-5, 5); balls[i].vy += random(-5, 5); }
	}

	class Ball
	{
		float r, m, x, y, vx, vy;

		Ball()
		{
			r = random(15, 70);
			// Mass is fixed here, so later radius scaling leaves it unchanged.
			m = r;
			x = random(r, width - r);
			y = 0;
			vx = random(-5, 5);
		}

		public void fall()
		{
			vy += gravity;
		}

		public void bounce()
		{
			// Tests the next position against a 3-pixel margin, then clamps inside and reverses
			// the normal speed times bounce (vy 10 becomes -9.5).
			if (y + vy + r > height - 3) { y = height - r - 3; vx *= friction; vy *= -bounce; }
			if (y + vy - r < 3) { y = r + 3; vx *= friction; vy *= -bounce; }
			if (x + vx + r > width - 3) { x = width - r - 3; vx *= -bounce; vy *= friction; }
			if (x + vx - r < 3) { x = r + 3; vx *= -bounce; vy *= friction; }
		}

		public void collide()
		{
			for (int i = 0; i < ballCount; i++)
			{
				float x = balls[i].x, y = balls[i].y, r = balls[i].r, m = balls[i].m;
				float dx = x - this.x, dy = y - this.y;
				float distance = sqrt(pow(dx, 2) + pow(dy, 2));
				// push this ball away from an overlapping one, weighted by the other's mass
				if (distance < this.r + r + 2 && distance > 0)
				{
					// The distance test skips the ball itself. Only this ball's velocity changes.
					// With equal masses the factor is 0.5, so an overlap of 10 adds a 5-pixel
					// push.
					float overlap = this.r + r - distance + 2;
					float angle = atan2(dy, dx);
					vx += -overlap * cos(angle) * m / (this.m + m);
					vy += -overlap * sin(angle) * m / (this.m + m);
					vx *= bounce;
					vy *= bounce;
				}
			}
		}

		public void move()
		{
			x += vx;
			y += vy;
		}

		public void display()
		{
			fill(240, 240, 240);
			ellipse(x, y, r * 2, r * 2);
		}
	}

	public static void main(String[] args) { PApplet.main(new String[] {"BallCollision"}); }
}
