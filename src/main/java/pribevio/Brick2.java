/*
 * A brick that loses one hit for each projectile or ball that strikes it. On a ball strike it
 * works out which face was hit: for each axis, the sign of the ball's velocity picks the face to
 * measure, and a face covered by a neighbouring brick in parent counts as unreachable. The
 * velocity component on the chosen axis is then reversed and damped. Painting draws the sheet
 * frame for the remaining hits and this layer, plus edge quads for some grid positions only.
 */
package pribevio;

import javax.microedition.lcdui.Graphics;

public class Brick2
  extends Brick
{
  public Brick2(PribeVio game, Brick[][][] parent, int tileX, int row, int tileY, Bounds bounds, Cell[] layers, SpriteSheet sheet)
  {
    super(game, parent, tileX, row, tileY, bounds, layers, sheet);
    this.hitScore = 100;
  }
  
  /**
   * Projectiles pass no velocity change here; the brick only loses a hit and reports true.
   */
  public boolean onProjectile(Ball2 projectile)
  {
    this.hits -= 1;
    return true;
  }
  
  public boolean bounceBall(Ball ball)
  {
    float[] vel = new float[3];
    float[] pos = new float[3];
    float topG = 0.0F;
    float frontG = 0.0F;
    float sideG = 0.0F;
    float size = this.bounds.maxX - this.bounds.minX;
    // a face covered by a neighbour counts as farther away than any reachable face
    float far = size + 1.0F;
    ball.getVelocity(vel);
    ball.getPosition(pos);
    // Z pairs with the layer index tileX, X with row and Y with tileY; a brick in the last layer
    // moving toward negative Z always measures its maxZ face, while one in layer 0 moving toward
    // positive Z has no open face.
    if (vel[2] < 0.0F)
    {
      if (this.tileX < Board.NUM_LAYERS - 1)
      {
        if (this.parent[(this.tileX + 1)][this.row][this.tileY] == null) {
          sideG = Math.abs(pos[2] - this.bounds.maxZ);
        } else {
          sideG = far;
        }
      }
      else {
        sideG = Math.abs(pos[2] - this.bounds.maxZ);
      }
    }
    else if (this.tileX > 0)
    {
      if (this.parent[(this.tileX - 1)][this.row][this.tileY] == null) {
        sideG = Math.abs(pos[2] - this.bounds.minZ);
      } else {
        sideG = far;
      }
    }
    else {
      sideG = far;
    }
    if (vel[0] > 0.0F)
    {
      if (this.row > 0)
      {
        if (this.parent[this.tileX][(this.row - 1)][this.tileY] == null) {
          frontG = Math.abs(pos[0] - this.bounds.minX);
        } else {
          frontG = far;
        }
      }
      else {
        frontG = far;
      }
    }
    else if (this.row < Board.NUM_ROWS - 1)
    {
      if (this.parent[this.tileX][(this.row + 1)][this.tileY] == null) {
        frontG = Math.abs(pos[0] - this.bounds.maxX);
      } else {
        frontG = far;
      }
    }
    else {
      frontG = far;
    }
    if (vel[1] < 0.0F)
    {
      if (this.tileY > 0)
      {
        if (this.parent[this.tileX][this.row][(this.tileY - 1)] == null) {
          topG = Math.abs(pos[1] - this.bounds.maxY);
        } else {
          topG = far;
        }
      }
      else {
        topG = far;
      }
    }
    else if (this.tileY < Board.NUM_COLUMNS - 1)
    {
      if (this.parent[this.tileX][this.row][(this.tileY + 1)] == null) {
        topG = Math.abs(pos[1] - this.bounds.minY);
      } else {
        topG = far;
      }
    }
    else {
      topG = far;
    }
    // If no open face lies within one brick size, the Z face is assumed; e.g. size 0.2 makes far
    // 1.2, so a brick blocked on all three checked sides always flips and damps vel[2].
    if ((frontG > size) && (topG > size) && (sideG > size)) {
      vel[2] = (-ball.getDamping() * vel[2]);
    } else {
      // The component picked by minIndex over the three gaps is negated and scaled by the ball's
      // current damping.
      vel[minIndex(frontG, topG, sideG)] = (-ball.getDamping() * vel[minIndex(frontG, topG, sideG)]);
    }
    // A paused ball keeps its old velocity, but the hit still counts.
    if (!ball.isPaused()) {
      ball.setVelocity(vel);
    }
    this.hits -= 1;
    return true;
  }
  
  public void paintBrick(Graphics g)
  {
    // Frames are indexed by hits minus one, then layer, so the sheet needs one row per possible
    // hit count and hits must be at least 1 when painting.
    g.drawImage(this.sheet.frames[(this.hits - 1)][this.tileX], this.edges[0][0], this.edges[0][2], 0);
  }
  
  public void paintBottomEdge(Graphics g)
  {
    // Edge quads are drawn only outside layer 0, and each on one side of the grid: bottom for
    // columns below 4, top above 4, right for rows above 2, left below 2, so column 4 and row 2
    // get neither.
    if ((this.tileX > 0) && (this.tileY < 4))
    {
      g.setColor(this.color);
      fillQuad(g, this.edges[0][0], this.edges[0][3], this.edges[0][1], this.edges[0][3], 
        this.edges[1][1], this.edges[1][3], this.edges[1][0], this.edges[1][3]);
    }
  }
  
  public final void paintShadow(Graphics g)
  {
    g.drawImage(this.game.board.boardImage, this.edges[0][0], this.edges[0][2], 0);
  }
  
  public void paintRightEdge(Graphics g)
  {
    if ((this.tileX > 0) && (this.row > 2))
    {
      g.setColor(this.color);
      fillQuad(g, this.edges[1][0], this.edges[1][2], this.edges[0][0], this.edges[0][2], 
        this.edges[0][0], this.edges[0][3], this.edges[1][0], this.edges[1][3]);
    }
  }
  
  public void paintLeftEdge(Graphics g)
  {
    if ((this.tileX > 0) && (this.row < 2))
    {
      g.setColor(this.color);
      fillQuad(g, this.edges[0][1], this.edges[0][2], this.edges[1][1], this.edges[1][2], 
        this.edges[1][1], this.edges[1][3], this.edges[0][1], this.edges[0][3]);
    }
  }
  
  public void paintTopEdge(Graphics g)
  {
    if ((this.tileX > 0) && (this.tileY > 4))
    {
      g.setColor(this.color);
      fillQuad(g, this.edges[1][0], this.edges[1][2], this.edges[1][1], this.edges[1][2], this.edges[0][1], 
        this.edges[0][2], this.edges[0][0], this.edges[0][2]);
    }
  }
  
  public int getPoints()
  {
    // Scores the fixed hitScore value, not the hits remaining.
    return this.hitScore;
  }
}
