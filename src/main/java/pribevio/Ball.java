package pribevio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import image.AlphaScaler;
import image.AreaScaler;
import image.Bitmap;

/**
 * The ball: flies through the room, bounces off the walls, the bricks and the paddle, and is
 * lost when it passes the paddle.
 */
public class Ball extends Body
{
	/**
	 * Size factors per size level; level 0 is the biggest ball.
	 */
	public static final float[][] SCALES = { { 1.5F, 1.5F }, { 1.0F, 1.0F }, { 0.6F, 0.6F } };
	public static final float[] SIZE_SCALE = { 0.2F, 0.2F };
	/**
	 * Share of its speed a ball loses per damping step when it bounces off a brick.
	 */
	static final float DAMPING_STEP = 0.1F;
	static final float PADDLE_STEER = 0.002F;

	/**
	 * The frames of /texs/balls.png; the last one is the HUD's lives icon.
	 */
	static Image[] images;
	/**
	 * The marker drawn on the side walls and on the top and bottom walls, one size per depth step.
	 */
	static Image[] sideWallFrames;
	static Image[] topWallFrames;

	public boolean primary = true;
	public boolean visible;
	public boolean stuck;
	public boolean pulsing;
	public boolean blinking;
	protected boolean paused;
	protected byte damping;
	protected int level;
	protected int baseColor;
	protected int shade;

	Ball(PribeVio game, byte mode, float[] pos, Ball other)
	{
		super(game, SCALES[mode][0] * SIZE_SCALE[0], SCALES[mode][1] * SIZE_SCALE[1], pos);
		level = mode;
		if (other == null)
		{
			Balls.first = this;
		}
		else
		{
			Balls.second = this;
		}
		if (images == null)
		{
			loadFrames();
		}
	}

	private final void loadFrames()
	{
		Image strip = PribeVio.loadImage("/texs/balls.png");
		int size = strip.getHeight();
		images = new Image[strip.getWidth() / size];
		for (int i = 0; i < images.length; i++)
		{
			images[i] = Image.createImage(strip, i * size, 0, size, size, 0);
		}
		Bitmap marker = new Bitmap(images[0]);
		sideWallFrames = new Image[41];
		topWallFrames = new Image[41];
		float[] p = new float[3];
		Body probe = new Body(game, width, height, p);
		for (int i = 0; i < 41; i++)
		{
			p[2] = -(i + 5) / 15.0F;
			probe.setPosition(p);
			int s = Math.max(3, probe.getProjY());
			sideWallFrames[i] = AreaScaler.resize(marker, s / 3, s).createImage(true);
			topWallFrames[i] = AreaScaler.resize(marker, s, s / 3).createImage(true);
		}
	}

	public final void setColor(int color)
	{
		this.baseColor = color;
		restore();
	}

	/**
	 * Puts the ball onto the paddle with the start velocity of the difficulty, capped by its speed
	 * limit, and ends every effect on it.
	 */
	public final void reset()
	{
		stuck = false;
		visible = false;
		setPaused(false);
		damping = 0;
		resetLevel();
		game.getPaddle().getPosition(translation);
		translation[2] = -width / 2;
		float[] start = GameState.accelerationTable[game.getState().getDifficulty()];
		velocity[0] = game.getRandom().nextInt() % 2 == 0 ? start[0] : -start[0];
		velocity[1] = game.getRandom().nextInt() % 2 == 0 ? start[1] : -start[1];
		velocity[2] = -start[2];
		capSpeed(3);
		updateTransform();
	}

	private final void capSpeed(int axes)
	{
		float[] limit = GameState.speedLimitTable[game.getState().getDifficulty()];
		for (int i = 0; i < axes; i++)
		{
			if (velocity[i] > limit[i])
			{
				velocity[i] = limit[i];
			}
			else if (velocity[i] < -limit[i])
			{
				velocity[i] = -limit[i];
			}
		}
	}

	public final boolean isNearFloor()
	{
		return translation[2] > -0.5F;
	}

	public final void update(int deltaMs)
	{
		if (stuck)
		{
			game.getPaddle().getPosition(translation);
			translation[2] = -width / 2;
			updateTransform();
			return;
		}
		float r = width / 2;
		for (int i = 0; i < 3; i++)
		{
			translation[i] += velocity[i] * deltaMs;
		}
		// side, top and bottom walls, then the back wall
		for (int i = 0; i < 2; i++)
		{
			if ((translation[i] < -1.0F + r && velocity[i] < 0.0F) || (translation[i] > 1.0F - r && velocity[i] > 0.0F))
			{
				velocity[i] = -velocity[i];
				game.getSound().playSound((byte) 4);
			}
		}
		if (translation[2] < -3.0F + r && velocity[2] < 0.0F)
		{
			velocity[2] = -velocity[2];
			game.getSound().playSound((byte) 4);
		}
		Brick brick = game.getBoard().findBrickAt(translation);
		if (brick != null && brick.bounceBall(this))
		{
			game.getState().addScore(brick.getPoints());
		}
		if (velocity[2] > 0.0F && translation[2] >= -r && translation[2] < r)
		{
			Paddle paddle = game.getPaddle();
			float dx = translation[0] - paddle.translation[0];
			float dy = translation[1] - paddle.translation[1];
			if (Math.abs(dx) <= paddle.width / 2 + r && Math.abs(dy) <= paddle.height / 2 + r)
			{
				// back into the room, at least at half the start speed, steered by where it hit
				float start = GameState.accelerationTable[game.getState().getDifficulty()][2];
				velocity[2] = -Math.max(velocity[2], start / 2);
				velocity[0] += dx * PADDLE_STEER;
				velocity[1] += dy * PADDLE_STEER;
				capSpeed(2);
				game.getSound().playSound((byte) 4);
			}
		}
		if (translation[2] > 0.5F)
		{
			if (primary)
			{
				game.getSound().playSound((byte) 6);
				game.vibrate(300);
				game.getState().loseLives(1);
			}
			else
			{
				game.clearSecondBall();
			}
			return;
		}
		updateTransform();
	}

	public final void paint(Graphics g)
	{
		g.setColor(color);
		g.fillArc(corners[0][0], corners[0][1], projX, projX, 0, 360);
	}

	public final void render(Graphics g)
	{
		paint(g);
	}

	/**
	 * Lets a ball that the paddle holds go into the room.
	 */
	public final void release()
	{
		stuck = false;
		visible = false;
	}

	public final float getDamping()
	{
		return 1.0F - damping * DAMPING_STEP;
	}

	public final void setDamping(byte damping)
	{
		this.damping = damping;
	}

	public final boolean isPaused()
	{
		return paused;
	}

	/**
	 * A paused ball goes through the bricks it hits; it blinks while it is paused.
	 */
	public final void setPaused(boolean paused)
	{
		this.paused = paused;
		blinking = paused;
	}

	public final void scaleVelocity()
	{
		for (int i = 0; i < 3; i++)
		{
			velocity[i] *= 2;
		}
	}

	/**
	 * Back to the start speed along z and within the speed limit along x and y.
	 */
	public final void normalizeVelocity()
	{
		float start = GameState.accelerationTable[game.getState().getDifficulty()][2];
		velocity[2] = velocity[2] < 0.0F ? -start : start;
		capSpeed(2);
	}

	public final boolean increaseLevel()
	{
		if (level < SCALES.length - 1)
		{
			setLevel(level + 1);
			return true;
		}
		return false;
	}

	public final boolean decreaseLevel()
	{
		if (level > 0)
		{
			setLevel(level - 1);
			return true;
		}
		return false;
	}

	public final void resetLevel()
	{
		pulsing = false;
		setLevel(1);
	}

	private final void setLevel(int level)
	{
		this.level = level;
		width = SCALES[level][0] * SIZE_SCALE[0];
		height = SCALES[level][1] * SIZE_SCALE[1];
		updateQuad();
		updateTransform();
	}

	/**
	 * Depth step of the ball, 15 a unit of depth from the opening.
	 */
	public final int getStep()
	{
		return (int) (-translation[2] * 15);
	}

	public final void copyTranslation(float[] out)
	{
		for (int i = 0; i < 3; i++)
		{
			out[i] = translation[i];
		}
	}

	/**
	 * Blinking brightens the ball back to its colour and dims it, a step a call; each returns false
	 * at the end of its range.
	 */
	public final boolean brighten()
	{
		if (shade == 0)
		{
			return false;
		}
		shade--;
		color = AlphaScaler.scaleAlpha(baseColor, 256 - shade * 48);
		return true;
	}

	public final boolean dim()
	{
		if (shade == 4)
		{
			return false;
		}
		shade++;
		color = AlphaScaler.scaleAlpha(baseColor, 256 - shade * 48);
		return true;
	}

	public final void restore()
	{
		shade = 0;
		color = baseColor;
	}
}
