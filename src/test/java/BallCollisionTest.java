/*
 * Drives a Processing sketch without a window. Each test builds an offscreen Java2D canvas, seeds
 * the random generator and resets the sketch. It then sets the input fields by hand and calls
 * draw() to step frames. The tests check falling and containment, mass-weighted collision, picking
 * and dragging under the pointer, the radius keys and the space-bar kick.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import processing.core.PGraphicsJava2D;

public class BallCollisionTest
{
	/**
	 * JUnit 4 makes a new test object for each test, so every test starts from a fresh sketch.
	 */
	BallCollision s = new BallCollision();

	@Before
	public void start()
	{
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(s);
		g.setPrimary(false);
		g.setSize(800, 420);
		s.g = g;
		s.width = 800;
		s.height = 420;
		// A fixed seed keeps reset()'s random layout the same on every run.
		s.randomSeed(0);
		s.reset();
	}

	// a row of small balls at rest, 50 px apart, touching nothing
	void spread()
	{
		for (int i = 0; i < s.ballCount; i++) { BallCollision.Ball b = s.balls[i]; b.x = 50 + 50 * i; b.y = 200; b.r = 5; b.vx = 0; b.vy = 0; }
	}

	void press(int x, int y)
	{
		s.mouseX = x;
		s.mouseY = y;
		s.mousePressed = true;
		// Sets the fields Processing would set, calls the press handler, then runs one frame.
		s.mousePressed();
		s.draw();
	}

	void assertNoBallMoved()
	{
		for (int i = 0; i < s.ballCount; i++) assertEquals(50 + 50 * i, s.balls[i].x, 0);
	}

	@Test
	public void ballsFallStayInsideAndPushApart()
	{
		for (int f = 0; f < 400; f++) s.draw();
		// collide() and move() may press a ball past bounce()'s 3 px inset, so the bound is the window's edge
		float heights = 0;
		for (BallCollision.Ball b : s.balls)
		{
			assertTrue(b.x >= b.r && b.x <= 800 - b.r);
			assertTrue(b.y > b.r + 3 && b.y <= 420 - b.r);
			heights += b.y;
		}
		// y grows downward, so a mean above 210 (half of 420) means the balls have settled low.
		assertTrue(heights / s.ballCount > 210);
		spread();
		BallCollision.Ball light = s.balls[7], heavy = s.balls[8];
		light.r = heavy.r = 30;
		light.m = 10;
		heavy.m = 30;
		light.collide();
		heavy.collide();
		// Balls 7 and 8 sit at x 400 and 450 with radius 30, so they overlap. The lighter one
		// (mass 10) must be pushed left faster than the heavier one (mass 30) moves right.
		assertTrue(light.vx < 0 && heavy.vx > 0 && -light.vx > heavy.vx);
	}

	@Test
	public void pressPicksTheBallUnderThePointerOrNone()
	{
		spread();
		// x 425 lies midway between balls 7 and 8, whose radius is 5, so no ball is under the
		// pointer.
		press(425, 200);
		assertNoBallMoved();
		s.balls[1].vx = 3;
		press(100, 200);
		// The pointer moves while the button is still held, so ball 1 is dragged to (100, 300).
		s.mouseY = 300;
		s.draw();
		BallCollision.Ball b = s.balls[1];
		assertEquals(100, b.x, 0);
		// drag() puts it at the pointer at rest; then the frame gives it one step of gravity
		assertEquals(300 + s.gravity, b.y, 1e-3f);
		assertEquals(0, b.vx, 0);
		assertEquals(s.gravity, b.vy, 0);
		s.mousePressed = false;
		press(425, 200);
		assertNoBallMoved();
	}

	@Test
	public void plusGrowsAndMinusShrinksTheRadii()
	{
		float[] r = new float[s.ballCount], m = new float[s.ballCount];
		for (int i = 0; i < s.ballCount; i++) { r[i] = s.balls[i].r; m[i] = s.balls[i].m; }
		s.keyPressed = true;
		s.key = '+';
		s.draw();
		for (int i = 0; i < s.ballCount; i++) { assertEquals(r[i] * 1.01f, s.balls[i].r, 1e-3f); assertEquals(m[i], s.balls[i].m, 0); }
		s.key = '-';
		s.draw();
		for (int i = 0; i < s.ballCount; i++) assertEquals(r[i] * 1.01f * .99f, s.balls[i].r, 1e-3f);
	}

	@Test
	public void spaceKicksTheVelocities()
	{
		spread();
		s.draw();
		for (BallCollision.Ball b : s.balls) assertEquals(0, b.vx, 0);
		s.keyPressed = true;
		s.key = ' ';
		s.draw();
		float kicked = 0;
		for (BallCollision.Ball b : s.balls)
		{
			// Each of the two frames adds gravity once, so the kick is measured from 2 × gravity.
			assertTrue(Math.abs(b.vx) <= 5 && Math.abs(b.vy - 2 * s.gravity) <= 5);
			kicked += Math.abs(b.vx);
		}
		assertTrue(kicked > 0);
	}
}
