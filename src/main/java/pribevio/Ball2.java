package pribevio;

import javax.microedition.lcdui.Graphics;

public class Ball2 extends Body
{
	protected boolean active;

	protected float [] velocity3;

	protected byte state;

	protected boolean firstStep;

//===============
// update() Timer
//===============

	protected int lastTime;

//=========
// Position
//=========

	public float [] position2;

	protected boolean dead;

//======================================================================================
// CTOR - Erzeugt einen Ball und legt ihn auf das Paddel
//======================================================================================

	Ball2 (PribeVio game, float [] translation)
	{
		super(game, 0.15f, 0.15f, translation);

		active = true;

		velocity3 = new float [3];

		position2 = new float [3];

		firstStep = true;
		state = 0;

		dead = false;

		reset();

	}

	public final void paint(Graphics g)
	{
		updateTransform();		// Daten aktualisieren

		// Zeichne einen Kreis
		projY = projX;
		g.setColor(color);
		g.fillArc(corners[0][0], corners[0][1], projX, projY, 0, 360);

	}

	public final boolean hitBrick(Board grid)
	{

		// Kollisionstest mit den Ziegelsteinen
		Brick h = grid.findBrickAt(translation);

		if (h != null && h.onProjectile(this))
		{
			game.getState().addScore(h.getPoints());

			// Any hit ends the ball, whether or not the brick survives.
			if (h.getHits() > 0)
				return true;

			return true;
		}

		// nichts getroffen
		return false;
	}

	public final boolean reachedBackWall(WallMesh bb)
	{
		// moving in -z direction and reached z = -3
		if (velocity[2] < 0.f && translation[2] <= -3.f)
		{
			return true;
		}

		return false;
	}

	public final void reset()
	{

//=================================
// Den Ball auf das Paddel legen
//=================================

		game.getPaddle().getPosition(translation);

//======================
// Startgeschwindigkeit
//======================

		velocity[0] = 0.0f;
		velocity[1] = 0.0f;

		velocity[2] = -0.0012f;

		firstStep = true;

		active = true;
		dead = false;

	}

	/**
	 * Returns true when the ball should be removed; the first call only records the time.
	 */
	final boolean step(int time)
	{
		if (firstStep == false)
		{
			float dt = time - lastTime;

			lastTime = time;

			// update ball position
			for (int i = 0; i < 3; i++)
			{
				translation[i] += dt * velocity[i];
			}

			if (reachedBackWall(game.getSceneBuilder()))
				return true;

			// check for collisions with bricks
			if (hitBrick(game.getBoard()))
				return true;

		}
		else
		{
			lastTime = time;
			firstStep = false;
		}

		return false;
	}

}
