/*
 * Holds the level as a grid of bricks indexed by layer, row and column, builds it from integer
 * layout codes, and draws and hit-tests it. The constructor sizes the bricks and projects every
 * cell once in computeLayout. It then scales every brick texture to each layer's projected size,
 * so that order must be kept. Levels arrive through loadLevel or readLevel, which both end in
 * buildBricks. render draws back to front and retires destroyed bricks, which lowers
 * remainingBricks until update moves the state to the next level.
 */
package pribevio;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import image.AreaScaler;
import image.Bitmap;

public class Board
{
	protected PribeVio game = null;

	/**
	 * Indexed by layout code 0 to 8. loadTextures reads all nine in order, so this array,
	 * brickColors and brickTypes must keep the same length.
	 */
	protected static final String [] brickTexturePaths =
	{
			"/texs/Brick_Yellow.jpg",
			"/texs/Brick_Red.jpg",
			"/texs/Brick_Blue.jpg",
			"/texs/Brick_Green.jpg",
			"/texs/Brick_Purple.jpg",
			"/texs/Brick_Brown_st4.jpg", // tough brick type
			"/texs/Brick_Bonus.jpg",	// spawn brick type
			"/texs/Brick_06.jpg",
			"/texs/Brick_Volatile.jpg"
	};

	/**
	 * Extra damage stages for type 5, loaded in this order into frame rows 1 to 3 of that type's
	 * sprite sheet.
	 */
	protected static final String [] damagedTexturePaths =
	{
			"/texs/Brick_Brown_st3.jpg",	// tough brick type
			"/texs/Brick_Brown_st2.jpg",	// tough brick type
			"/texs/Brick_Brown_st1.jpg"		// tough brick type
	};

	/**
	 * Per type, the color and secondColor handed to its sprite sheet, at the same index as the
	 * texture path.
	 */
	protected static final int [][] brickColors =
	{
			{16776960, 16776960},
			{16332085, 16332085},
			{561651, 561651},
			{6862652, 6862652},
			{15140348, 15140348},
			{11429939, 11429939},
			{9266474, 9266474},
			{16612352, 16612352},
			{12131614, 12131614}
	};

	/**
	 * Counts the non-empty cells built by buildBricks. It drops as render removes destroyed
	 * bricks, and update advances the level when it reaches zero.
	 */
	protected int remainingBricks;

	static final int NUM_LAYERS = 7;
	static final int NUM_ROWS = 4;
	static final int NUM_COLUMNS = 8;

	/**
	 * Reassigned in the constructor from the grid size. MovingBrick also reads these shared
	 * statics to place itself.
	 */
	public static float brickWidth = 0.5f;
	public static float brickHeight = 0.25f;

	protected static float rowSpacing = 0.2f;

	/**
	 * Indexed [layer][row][column]. A null marks an empty or removed cell.
	 */
	protected Brick [][][] bricks					// die Blockanordnung des Levels
			= new Brick [NUM_LAYERS][NUM_ROWS][NUM_COLUMNS];

	/**
	 * Layout codes in the same order. 100 means no brick, and any other code must be 0 to 8
	 * because it indexes brickTypes.
	 */
	protected int [][][] layout						// die Level-Daten
			= new int [NUM_LAYERS][NUM_ROWS][NUM_COLUMNS];

	/**
	 * Per layer, the projected brick width and height, the screen position of every cell and the z
	 * depth, all filled by computeLayout.
	 */
	protected Cell [] layers
			= new Cell[NUM_LAYERS];

	protected SpriteSheet [] brickTypes				// Texturen und Farben pro Blocktyp
			= new SpriteSheet [9];

	/**
	 * [row][column] gives the cell's left x and bottom y in world units, which are the same for
	 * every layer.
	 */
	protected float [][][] brickBounds				// vorberechnete Boxen für die Blöcke
			= new float [NUM_ROWS][NUM_COLUMNS][2];

	/**
	 * Highest layer index recorded per cell. removeBrick lowers it when that brick goes.
	 */
	protected int [][] topRow						// Flach-Map für schnelles Suchen nach der obersten belegten Ebene
			= new int [NUM_ROWS][NUM_COLUMNS];

	protected byte [] sequence =
	{
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
	};

	public ObjectPool spawner = null;

	protected Image boardImage = null;

	public final void tick(int time)
	{
	}

	public Board(PribeVio game)
	{
		this.game = game;
		spawner = new ObjectPool(this.game);

		// Rows run along x and columns along y across a 2-unit span, giving 2/4 = 0.5 wide and 2/8
		// = 0.25 high.
		brickWidth = 2.f / NUM_ROWS;
		brickHeight = 2.f / NUM_COLUMNS;

		for (int layer = 0; layer < NUM_LAYERS; layer++)
		{
			layers[layer] = new Cell();
		}

		// reset needs the spawner created above. computeLayout must run before loadTextures,
		// because textures are scaled to each layer's projected width and height.
		reset();

		computeLayout();

		loadTextures();

		// The board image is scaled down once here, then the full bitmap is dropped and a
		// collection requested.
		Image image = PribeVio.loadImage("/texs/imp.png");
		Bitmap bitmap = new Bitmap(image);
		boardImage = AreaScaler.resize(bitmap, 15, 7).createImage(true);

		bitmap = null;
		System.gc();
	}

	protected final void loadTextures()
	{
		for (int i = 0; i < 9; i++)
		{
			Image image = PribeVio.loadImage(brickTexturePaths[i]);
			Bitmap bitmap = new Bitmap(image);
			brickTypes[i] = new SpriteSheet();
			brickTypes[i].color = brickColors[i][0];
			brickTypes[i].secondColor = brickColors[i][1];

			switch (i)
			{
				// the tough brick has three additional damage stages
				case 5:
					brickTypes[i].frames = new Image[4][NUM_LAYERS];
					break;
				default:
					brickTypes[i].frames = new Image[1][NUM_LAYERS];
					break;
			}

			// Frame row 0 holds the undamaged texture, with one image per layer so each is drawn
			// at its layer's projected size with no scaling at paint time.
			for (int layer = 0; layer < NUM_LAYERS; layer++)
			{
				brickTypes[i].frames[0][layer] = AreaScaler.resizeOpaque(bitmap, layers[layer].width, layers[layer].height).toImage();
			}
		}

		// load damaged textures
		for (int i = 1; i < 4; i++)
		{
			// i runs from 1 to 3, so damage stage i fills frame row i of the tough type for every
			// layer.
			Image image = PribeVio.loadImage(damagedTexturePaths[i - 1]);
			Bitmap bitmap = new Bitmap(image);

			for (int layer = 0; layer < NUM_LAYERS; layer++)
			{
				brickTypes[5].frames[i][layer] = AreaScaler.resizeOpaque(bitmap, layers[layer].width, layers[layer].height).toImage();
			}
		}
	}

	public final void buildBricks(int time, int [][][] layout)
	{
		int numBricks = 0;

		Bounds bounds = null;

		for (int layer = 0; layer < NUM_LAYERS; layer++)
		{
			for (int row = 0; row < NUM_ROWS; row++)
			{
				for (int col = 0; col < NUM_COLUMNS; col++)
				{
					// The cell spans x and y from brickBounds, and z from the layer's depth back
					// by rowSpacing.
					bounds = new Bounds (
							brickBounds[row][col][0],
							brickBounds[row][col][0] + brickWidth,
							brickBounds[row][col][1],
							brickBounds[row][col][1] + brickHeight,
							layers[layer].depth,				// bricks at 7 layers have different Z values -> layers
							layers[layer].depth - rowSpacing);// bricks are 3D, so the Z bounds have to be modified as well

					// Added to here but never reset here. readLevel and reset set it to zero
					// beforehand.
					if (layout[layer][row][col] != 100)
					{
						remainingBricks++;
					}

					switch (layout[layer][row][col])
					{
						case 0:									// plain brick
							bricks[layer][row][col] =
									new PlainBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]]);
							break;

						case 1:									// gold brick
							bricks[layer][row][col] =
									new GoldBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]]);
							break;

						case 5:									// tough brick
							bricks[layer][row][col] =
									new ToughBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]]);
							break;

						case 6:									// spawn brick
							bricks[layer][row][col] =
									new SpawnBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]],
											game.getItemSpawner());
							break;

						case 7:									// moving brick
						{
							// search for a free cell
							int freeCell = spawner.findFreeSlot();

							// A negative slot means the pool has no room left.
							if (freeCell >= 0)
							{
								// found
								bricks[layer][row][col] =
										new MovingBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]], 0);

								// Zelle aktivieren
								spawner.setSlot(freeCell, (MovingBrick)bricks[layer][row][col]);
								break;
							}

							// cannot place another moving brick -> create a plain brick instead
							bricks[layer][row][col] =
									new PlainBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]]);
							break;
						}

						case 8:									// bomb bonus brick
							bricks[layer][row][col] =
									new BombBrick(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]],
											game.getState());
							break;

						case 100:								// void brick
							bricks[layer][row][col] = null;
							break;

						// Codes 2, 3 and 4 land here as Brick2 with their own sprite sheets.
						default:								// standard brick
							bricks[layer][row][col] =
									new Brick2(game, bricks, layer, row, col, bounds, layers, brickTypes[layout[layer][row][col]]);
							break;
					}

					if (layer > topRow[row][col])
					{
						topRow[row][col] = layer;
					}
				}
			}
		}

		spawner.stepAll();

		tick(time);
	}

	public final void loadLevel(int index)
	{
		game.getState().loadGrid(index, layout);
		buildBricks(index, layout);
	}

	public final void render(Graphics g)
	{
		// Layers are drawn in index order and depth grows with the index, so each later layer is
		// painted over the earlier ones.
		float [] p = new float[3];
		boolean [][] alreadyDrawn = new boolean [NUM_ROWS][NUM_COLUMNS];

		int [] coinLayers = null;
		int ballLayer = NUM_LAYERS;
		int ball2Layer = NUM_LAYERS;
		boolean twoBalls = false;

		if (game.getSecondBall() != null)
		{
			twoBalls = true;
		}

		Coin [] coins = game.getItemSpawner().getSlots();

		// ball is in this layer?
		game.getBall().getPosition(p);
		float bz = p[2];

		// Scans from the first (back) layer up; the ball goes in the first layer whose depth is not
		// below its z, so the layers in front of it are drawn over it, or after all layers when
		// none matches.
		for (int layer = 0; layer < NUM_LAYERS; layer++)
		{
			// Example: for z = -2.5, layer 0 (-2.8) and layer 1 (-2.6) fail and layer 2 (-2.4)
			// matches, so the ball is drawn just before layer 2's bricks.
			if (bz <= layers[layer].depth)
			{
				ballLayer = layer;
				break;
			}
		}

		// second ball is in this layer?
		if (twoBalls)
		{
			game.getSecondBall().getPosition(p);
			float secondBallZ = p[2];

			for (int layer = 0; layer < NUM_LAYERS; layer++)
			{
				if (secondBallZ <= layers[layer].depth)
				{
					ball2Layer = layer;
					break;
				}
			}
		}

		if (coins != null)
		{
			coinLayers = new int [coins.length];

			for (int i = 0; i < coins.length; i++)
			{
				if (coins[i] != null)
				{
					// NUM_LAYERS is the default, meaning the coin is drawn after every layer.
					coinLayers[i] = NUM_LAYERS;

					coins[i].getPosition(p);
					float coinZ = p[2];

					for (int layer = 0; layer < NUM_LAYERS; layer++)
					{
						if (coinZ <= layers[layer].depth)
						{
							coinLayers[i] = layer;
							break;
						}
					}
				}
			}
		}

		for (int layer = 0; layer < NUM_LAYERS; layer++)
		{
			// Stuck balls are skipped both here and in the final pass.
			if (ballLayer == layer && !game.getBall().stuck)
			{
				game.getBall().render(g);
			}

			if (twoBalls && (ball2Layer == layer && !game.getSecondBall().stuck))
			{
				game.getSecondBall().render(g);
			}

			// draw coins
			if (coinLayers != null)
			{
				for (int i = 0; i < coinLayers.length; i++)
				{
					if (coins[i] != null)
					{
						if ((coinLayers[i] == layer) && coins[i] != null)
						{
							coins[i].render(g);
						}
					}
				}
			}

			// draw bricks
			for (int row = 0; row < NUM_ROWS; row++)
			{
				for (int col = 0; col < NUM_COLUMNS; col++)
				{
					if (bricks[layer][row][col] != null)
					{
						// destroyed brick
						if (bricks[layer][row][col].getHits() <= 0)
						{
							// still showing its points
							if (bricks[layer][row][col].points > 0)
							{
								bricks[layer][row][col].paintShadow(g);
								// Each frame in this branch subtracts one, so the shadow stays on
								// screen for as many frames as points held.
								bricks[layer][row][col].points--;
							}
							else
							{
								// verbleibende Bricks herabsetzen
								remainingBricks--;
								// Removal happens here in render rather than at the hit, so the
								// count drops only after the shadow has run out.
								removeBrick(bricks[layer][row][col]);
							}
						}
						else
						{
							// an edge is only drawn where the neighbouring cell is empty
							if (row > 0)
							{
								// Neighbours are checked within the same layer. Row - 1 gives the
								// right edge and column - 1 the top edge, as the paint methods are
								// named.
								if (bricks[layer][row - 1][col] == null)
									bricks[layer][row][col].paintRightEdge(g);
							}

							if (row < NUM_ROWS - 1)
							{
								if (bricks[layer][row + 1][col] == null)
									bricks[layer][row][col].paintLeftEdge(g);
							}

							if (col > 0)
							{
								if (bricks[layer][row][col - 1] == null)
									bricks[layer][row][col].paintTopEdge(g);
							}

							if (col < NUM_COLUMNS - 1)
							{
								if (bricks[layer][row][col + 1] == null)
									bricks[layer][row][col].paintBottomEdge(g);
							}

							// no brick in the next layer -> draw this brick
							if (layer < NUM_LAYERS - 1 && bricks[layer + 1][row][col] == null)
							{
								bricks[layer][row][col].paintBrick(g);
							}
							// is there a brick in the next layer?
							else if ((layer < NUM_LAYERS - 1) && (bricks[layer + 1][row][col] != null))
							{
								// is that brick invisible or destroyed?
								// then draw this brick
								if ((bricks[layer + 1][row][col].isVisible() == false) ||
										(bricks[layer + 1][row][col].hits <= 0))
								{
									bricks[layer][row][col].paintBrick(g);
								}
							}
							// all bricks in the last layer can be drawn
							else if (layer == NUM_LAYERS - 1)
							{
								bricks[layer][row][col].paintBrick(g);
							}
						}
					}
				}
			}
		}

		// Bodies in front of every layer (index NUM_LAYERS) are drawn last, over all bricks.
		if (ballLayer == NUM_LAYERS && !game.getBall().stuck)
		{
			game.getBall().render(g);
		}

		if ((ball2Layer == NUM_LAYERS) && twoBalls)
		{
			if (!game.getSecondBall().stuck)
			{
				game.getSecondBall().render(g);
			}
		}

		// draw top layer coins
		if (coinLayers != null)
		{
			for (int i = 0; i < coinLayers.length; i++)
			{
				if (coins[i] != null)
				{
					if (coinLayers[i] == NUM_LAYERS)
					{
						coins[i].render(g);
					}
				}
			}
		}

	}


	/**
	 * Checks each layer with z <= depth, from back to front. In the first row whose right edge is
	 * at or right of x and the first column whose bottom is at or below y, it returns a live
	 * visible brick or stops that layer. Example: (-0.3, 0.6, -2.7) skips layer 0, then in layer 1
	 * picks row 1 (right edge 0.0) and column 1 (bottom 0.5) and tests bricks[1][1][1]. After that
	 * it falls back to the pooled moving bricks.
	 */
	public final Brick findBrickAt(float [] brickPos)
	{
		for (int i = 0; i < NUM_LAYERS; i++)
		{
			// is the position in front of this layer?
			if (brickPos[2] <= layers[i].depth)
			{
				boolean done = false;

				for (int j = 0; j < NUM_ROWS; j++)
				{
					if (brickPos[0] <= brickBounds[j][0][0] + brickWidth)
					{
						for (int k = 0; k < NUM_COLUMNS; k++)
						{
							if (brickPos[1] < brickBounds[j][k][1])
								continue;

							if ((bricks[i][j][k] != null) && (bricks[i][j][k].isVisible()) && (bricks[i][j][k].hits > 0))
							{
								return bricks[i][j][k];
							}

							done = true;	// stop searching this layer

							break;
						}
					}
					if (done)
						break;
				}
			}
		}

		// check if brick is in spawn pool
		Brick brick = spawner.findAt(brickPos);

		if (brick != null)
			return brick;

		return null;
	}

	/**
	 * Reads 7 × 4 × 8 = 224 ints in layer, row, column order, the same order saveLevel writes,
	 * then rebuilds for the current level. A failed read is printed and keeps that cell's previous
	 * code, and null input leaves the board as it was.
	 */
	public final void readLevel(DataInputStream layoutBuf)
	{
		if (layoutBuf == null)
			return;

		remainingBricks = 0;

		for (int i = 0; i < NUM_LAYERS; i++)
		{
			for (int j = 0; j < NUM_ROWS; j++)
			{
				for (int k = 0; k < NUM_COLUMNS; k++)
				{
					try {
						layout[i][j][k] = layoutBuf.readInt();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		buildBricks(game.getState().getLevel(), layout);
	}

	// pre calc game layout
	protected final void computeLayout()
	{
		// Walks cell centres in world units: x from -0.75 in steps of 0.5 per row, y from 0.875
		// down by 0.25 per column, and z = -3 + (layer + 1) · 0.2, giving -2.8 for layer 0 and
		// -1.6 for layer 6. One scratch Body projects each centre to the screen.
		float [] p = null;
		Body body = null;

		p = new float [3];

		body = new Body(game, brickWidth, brickHeight, p);

		for (int i = 0; i < NUM_LAYERS; i++)
		{
			p[0] = -1.f + brickWidth / 2;
			p[2] = -3.f + (i + 1) * rowSpacing;

			for (int j = 0; j < NUM_ROWS; j++)
			{
				p[1] = 1.f - brickHeight / 2;

				for (int k = 0; k < NUM_COLUMNS; k++)
				{
					body.setPosition(p);
					body.getScreenPos(layers[i].positions[j][k]);

					p[1] -= brickHeight;

					// After the decrement p[1] is already the next centre, so adding half a height
					// gives this cell's bottom. For column 0 that is 0.875 - 0.25 + 0.125 = 0.75.
					brickBounds[j][k][0] = p[0] - brickWidth / 2;
					brickBounds[j][k][1] = p[1] + brickHeight / 2;
				}

				p[0] += brickWidth;
				// Rewritten on every row pass. Depth depends only on the layer, and the layer
				// keeps the projected size from its last row.
				layers[i].height = body.getProjY() + 1;
				layers[i].width = body.getProjX() + 1;
				layers[i].depth = p[2];
			}
		}

	}

	/**
	 * tileX is the layer, row is the row and tileY is the column, matching the order buildBricks
	 * passes them.
	 */
	public final void removeBrick(Brick brick)
	{
		// get position of brick
		int x = brick.getTileX();
		int y = brick.getRow();
		int z = brick.getTileY();

		// topRow moves only when the topmost brick goes. It drops to the nearest lower occupied
		// layer, or to 0 if none is left.
		if (x == topRow[y][z])
		{
			int i = 0;

			for (i = x - 1;i >= 0; i--)
			{
				if (bricks[i][y][z] != null)
				{
					topRow[y][z] = i;
					break;
				}
			}

			if (i < 0)
				topRow[y][z] = 0;
		}

		bricks[x][y][z] = null;	// removes the brick

		spawner.tickAll(x);
	}

	/**
	 * Leaves layout untouched. restartLevel refills it through loadLevel afterwards.
	 */
	public final void reset()
	{
		remainingBricks = 0;

		for (int layer = 0; layer < NUM_LAYERS; layer++)
		{
			for (int row = 0; row < NUM_ROWS; row++)
			{
				for (int col = 0; col < NUM_COLUMNS; col++)
				{
					bricks[layer][row][col] = null;
					topRow[row][col] = 0;
				}
			}
		}

		// delete all items from the grid
		spawner.clearSlots();
	}

	public final void restartLevel()
	{
		reset();

		loadLevel(game.getState().getLevel());
	}

	/**
	 * Writes the same 224-int order that readLevel expects, with 100 for every removed cell, so
	 * destroyed bricks stay empty after a reload.
	 */
	public final void saveLevel(DataOutputStream layoutBuf)
	{
		for (int i = 0; i < NUM_LAYERS; i++)
		{
			for (int j = 0; j < NUM_ROWS; j++)
			{
				for (int k = 0; k < NUM_COLUMNS; k++)
				{
					if (bricks[i][j][k] != null)
					{
						try
						{
							layoutBuf.writeInt(layout[i][j][k]);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							layoutBuf.writeInt(100);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	final void update(int time)
	{
		// A negative count is clamped to zero before the state is asked for the next level.
		if (remainingBricks <= 0)
		{
			remainingBricks = 0;
			game.getState().nextLevel();
		}

		spawner.updateAll(time);
	}


}
