package pribevio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Body {
	
	protected Ball		ball;
	/**
	 * Holds 41 slots to match the frame index range 0..40 clamped in paint.
	 */
	protected Image[] images = new Image[41];
	protected Image impImage = null;
	byte kind;
	
	float sign;
	protected float baseX;
	
	Sprite(PribeVio game, byte mode, float[] pos, byte kind, float sign, boolean second) {
		super(game, Ball.SCALES[mode][0] * Ball.SIZE_SCALE[0], Ball.SCALES[mode][1] * Ball.SIZE_SCALE[1], pos);
		baseX = Ball.SCALES[mode][0] * Ball.SIZE_SCALE[0];
		
		if (second) this.ball = Balls.getSecond();
		else this.ball = Balls.getFirst();
		this.kind = kind;
		this.sign = sign;
		
		// Kind 2 draws a fixed loaded image instead of the ball's marker frames.
		if (this.kind == 2) {
			this.impImage = PribeVio.loadImage("/texs/imp.png");
		}
	}
	
	public final void paint(Graphics g) {
		update();
		if (kind != 2) {
			
			// The ball's first five depth steps map to frame 0; the index is clamped to 0..40 so any
			// step count is safe.
			int ind = ball.getStep()-5;
			if (ind < 0) ind = 0;
			if (ind > 40) ind = 40;
			switch (kind) {
			case 0:
				g.drawImage(ball.sideWallFrames[ind], corners[0][0], corners[0][1], 0);
				break;
			case 1:
				g.drawImage(ball.topWallFrames[ind], corners[0][0], corners[0][1], 0);
				break;
			}
		} else {
			g.setColor(0xffffff);
			g.drawImage(impImage, corners[0][0], corners[0][1], 0);
		}
	}
	
	private final void update() {
		// Follows the shared ball position, then overrides the axis at index kind with this
		// sprite's wall, at sign, so kind must stay a valid translation index.
		ball.copyTranslation(translation);
		translation[kind] = sign;
		updateTransform();
		switch (kind) {
		case 2:
			// Kind 2 is drawn square by copying the horizontal projection to the vertical one.
			projY = projX;
		}
	}
}
