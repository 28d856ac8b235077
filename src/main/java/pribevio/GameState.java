package pribevio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class GameState {
    /**
     * Score that must be gained past the last checkpoint to earn a bonus, indexed by difficulty
     * 0..2; difficulty must stay in that range or this and startLives throw.
     */
    public static final int[] scoreThresholds = {100000, 200000, 400000};
    /**
     * Starting value of lives for a new game, indexed by difficulty.
     */
    public static final int[] startLives = {3, 3, 3};
    public static final float[][] speedLimitTable = {{0.001f, 0.001f, 0.001f}, {0.0015f, 0.0015f, 0.0015f}, {0.002f, 0.002f, 0.002f}};
    public static final float[][] accelerationTable = {{0.0004f, 0.0004f, 0.0012f}, {0.0006f, 0.0006f, 0.0015f}, {0.0008f, 0.0008f, 0.002f}};
    
    public int difficulty = 1;
    public boolean finished = false;
    protected int scoreCheckpoint;
    protected int level;
    protected int lives;
    public boolean restored = false;
    public int startScore;
    public int score;
    protected PribeVio game;

    public GameState(PribeVio game) {
        this.game = game;
        level = 0;
    }

    /**
     * Takes lives off; while lives stays at or above zero play resumes after a pause, once it
     * goes negative the level resets to 0 and the game ends with the current score.
     */
    final void loseLives(int count) {
        lives -= count;
        if (lives >= 0) {
            game.delay(500);
            game.loseLife();
        } else {
            level = 0;
            game.delay(500);
            game.gameOver(score);
        }
    }

    /**
     * Draws score, one-based level number and lives in white along the top, with the image at
     * index 6 placed before the lives count.
     */
    public final void drawHud(Graphics g) {
        g.setColor(255, 255, 255);
        g.drawString(new StringBuffer().append("Score:").append(score).toString(), 0, 5, 16 | 4);
        g.drawString(new StringBuffer().append("Level:").append(level + 1).toString(), 90, 5, 16 | 4);

        g.drawImage(game.getAssets().images[6], 140, 8, 0);
        g.drawString(new StringBuffer().append("").append(lives).toString(), 155, 5, 16 | 4);

    }

    public final int getDifficulty() {
        return difficulty;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * in: levelNum out: grid
     *
     * Fills the grid of the given level: 7 rows, 4 blocks per row,
     * 8 blocks per fragment. The generated layout below is only used
     * when loading from the level file reports failure.
     */
    final void loadGrid(int levelNum, int[][][] grid) {
        // loadGridFromFile always returns true, so the generated layout below is reached only if
        // that changes.
        if (loadGridFromFile(levelNum, grid)) {
            return;
        }

        int count = 0;

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 8; k++) {
                    grid[i][j][k] = count++ % 9;
                    if (grid[i][j][k] == 0) {
                        grid[i][j][k] = 8;
                    } else if (grid[i][j][k] == 8) {
                        grid[i][j][k] = 0;
                    }
                    // Overwrites the value just computed: row 0 becomes 6 and every other row
                    // becomes 100, so the count pattern above never survives.
                    if (i < 1) {
                        grid[i][j][k] = 6;
                    } else {
                        grid[i][j][k] = 100;
                    }
                }
            }
        }
    }

    public final int getScore() {
        return score;
    }

    final void addLives(int count) {
        lives += count;
    }

    /**
     * On difficulty 0 each gain is halved with integer division, so a delta of 5 adds 2.
     */
    final void addScore(int scoreDelta) {
        if (difficulty == 0) {
            score += (scoreDelta / 2);
        } else {
            score += scoreDelta;
        }

        // At most one bonus per call: with threshold 200000, a jump from 0 to 450000 moves the
        // checkpoint only to 200000 and the next call can trigger again.
        if (score - scoreCheckpoint >= scoreThresholds[difficulty]) {
            scoreCheckpoint += scoreThresholds[difficulty];
            game.getSound().playSound((byte) 1);
            addLives(1);
        }
    }

    /**
     * Fields are read in the same order writeState writes them; a short or failed read leaves
     * restored false and keeps whatever fields were already read.
     */
    public final void readState(DataInputStream dis) {
        if (dis != null) {
            try {
                difficulty = dis.readInt();
                level = dis.readInt();
                score = dis.readInt();
                lives = dis.readInt();
                scoreCheckpoint = dis.readInt();

                // Tells the next startGame to keep the loaded values instead of resetting them.
                restored = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public final boolean loadGridFromFile(int levelNum, int grid[][][]) {
        InputStream levels = null;
        byte[] levelBytes = new byte[7*4*8];
        try {
            levels = getClass().getResourceAsStream("/gfx/l.bin");
            byte[] b = new byte[1];
            int count = 0;
            // skip to the line of the requested level
            while(count < levelNum) {
                if(levels.read(b) == -1) {
                    break;
                } else if(b[0] == '\n') {
                    count++;
                }
            }
            // Reads up to 224 bytes; a short read leaves the rest of the buffer as zero bytes.
            levels.read(levelBytes);
            levels.close();
            levels = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Bytes are stored row by row with the 8-position index outside the 4-position index,
        // unlike the grid index order.
        int a = 0;
        for(int i = 0; i < 7;i++) {
            for(int k = 0; k < 8;k++) {
                for(int j = 0; j < 4;j++) {
                    // A zero byte left in the buffer becomes -48 here and then -49 after the shift
                    // below.
                    grid[i][j][k] = levelBytes[a++]-48;//converting ascii number to real number
                    if(grid[i][j][k] == 0) {
                        grid[i][j][k] = 100;
                    } else {
                        grid[i][j][k]--;//0 in the file maps to 100, other values shift down by one
                    }
                }
            }
        }
        return true;
    }

    final void nextLevel() {
        game.getSound().playSound((byte) 2);
        score += 10000;
        level++;

        // There are 30 levels, 0..29; passing the last one completes the game and resets level to
        // 0.
        if (level < 30) {
            game.startLevel(level);
        } else {
            level = 0;
            game.finishLevel(score);
        }
    }

    /**
     * After readState, the first call only clears the restored flag so the saved level, score and
     * lives survive; level is ignored in that case.
     */
    final void startGame(int level) {
        if (!restored) {
            this.level = level;
            score = 0;
            startScore = score;
            scoreCheckpoint = 0;
            lives = startLives[difficulty];
        } else {
            restored = false;
        }
    }

    /**
     * Writes five ints in the order readState expects; reordering either side breaks saved games.
     */
    public final void writeState(DataOutputStream dos) {
        try {
            dos.writeInt(difficulty);
            dos.writeInt(level);
            dos.writeInt(score);
            dos.writeInt(lives);
            dos.writeInt(scoreCheckpoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void setLevel(int level) {
        this.level = level;
    }
}
