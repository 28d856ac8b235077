/*
 * Drives a game as a MIDlet built from balls, a paddle, a board, item and shot handlers and an M3G
 * camera. startApp sets up the camera group and the game objects. The public paint method is a
 * state machine on the state byte: PLAYING draws a frame with drawFrame and steps the simulation
 * with updateFrame, while the other states play RevealGrid message animations, timed holds and the
 * closing drawTheEnd screen before returning to PLAYING or raising returnToMenu. The level walls
 * are rendered once per level into sceneImage, and every frame composes that image and the moving
 * objects into backBuffer before copying it out. Game and settings data pass through data streams
 * in a fixed field order.
 */
package pribevio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

import app.pribevio.ui.GameCanvas;
import image.AreaScaler;
import image.Bitmap;

public class PribeVio extends MIDlet {

    /**
     * Set by setupCamera to (canvas height - 30) / canvas width; it is static, so every instance
     * shares the last value computed.
     */
    public static float sceneScale;
    /**
     * Translation given to the root group that carries the camera, read only in setupCamera;
     * changing it after startApp does not move the camera already placed.
     */
    public static float[] groupOffset = new float[]{0.0f, 0.1f, 1.95f};
    /**
     * Paired by index with spriteSigns to build four sprites per ball, giving the kind and sign
     * pairs (0,-1), (1,-1), (0,1) and (1,1).
     */
    protected final static byte spriteKinds[] = new byte[]{0, 1, 0, 1};
    protected final static float spriteSigns[] = new float[]{-1.0f, -1.0f, 1.0f, 1.0f};
    protected Command exitCommand = new Command("Exit", 8, 1);
    protected Ball secondBall;
    protected Sprite[] secondBallSprites = new Sprite[4];
    float aspectRatio = 1.0f;
    /**
     * Off-screen frame that every PLAYING paint composes into; it keeps the last image shown,
     * which the message states and setGraphics draw from.
     */
    protected Image backBuffer;
    protected Background background;
    /**
     * Walls of the current level, rendered once by renderScene; drawFrame copies it first on each
     * frame as the fixed background.
     */
    protected Image sceneImage;
    protected Ball ball;
    protected Sprite[] wallSprites = new Sprite[4];
    protected Sprite floorSprite;
    protected ItemSpawner itemSpawner;
    protected Board board;
    protected Mesh[] meshes = new Mesh[4];
    protected BallPool gun;
    float translation;
    Camera camera = null;
    Group root = null;
    float frameScale;
    protected GameCanvas canvas;
    protected Display display;
    /**
     * Set when a hold ends and play resumes; updateFrame then restarts its clocks, so the first
     * step has a delta of 0 ms instead of the time spent in messages.
     */
    public boolean resetTiming;
    /**
     * Frames counted in the current fps window; at 20 the window closes and fps is recomputed.
     */
    int frameCount;
    float fps;
    public boolean returnToMenu;
    protected GameState gameState;
    /**
     * Values of state that paint switches on; MAIN_MENU has no case there, so paint draws nothing
     * in that state.
     */
    public static final byte PLAYING = 0x1;
    public static final byte READY = 0x2;
    public static final byte FADE_OUT = 0x3;
    public static final byte FADE = 0x4;
    public static final byte LEVEL_COMPLETE = 0x5;
    public static final byte FADE_OUT_LEVEL_COMPLETE = 0x6;
    public static final byte GAME_OVER = 0x7;
    public static final byte FADE_OUT_GAME_OVER = 0x8;
    public static final byte MAIN_MENU = 0x0;
    public static final byte LIFE_LOST = 0xa;
    public static final byte LIFE_LOST_2 = 0xb;
    public static final byte LEVEL_FINISHED = 0xc;
    public static final byte LEVEL_FINISHED_FADE_2 = 0xe;
    public byte state;
    public boolean levelLoaded;
    /**
     * Input bits read by updateFrame: 0x1 up, 0x2 down, 0x4 left and 0x8 right, as set by the
     * game-action branch of onKey, and 0x8000 for fire.
     */
    int keyMask;
    int currentLevel;
    int fpsWindowStart;
    int lastFrameTime;
    protected Paddle paddle;
    protected Random random = new Random();
    public boolean started;
    protected Timer timer = new Timer();
    protected WallMesh sceneBuilder;
    protected Image2D sceneBackground;
    protected Mesh wallMesh;
    protected RevealGrid messageScreen;
    public SoundPlayer sound;
    /**
     * Time in ms when a timed hold began; FADE and the fade-out states compare the clock against
     * it.
     */
    protected long stateStartTime;
    public int vibration;
    Graphics3D graphics3D;

    /**
     * Builds the canvas, links it back to this game and shows it full screen; the objects it draws
     * are made later, in startApp.
     */
    public PribeVio() {
        graphics3D = Graphics3D.getInstance();
        if (display == null) {
            display = Display.getDisplay(this);
            canvas = new GameCanvas(display);
            canvas.game = this;
            canvas.resumeGame();
        }
        display.setCurrent(canvas);
        canvas.setFullScreenMode(true);
    }

    /**
     * Sets the level and enters LEVEL_COMPLETE, so the next paint plays the "Level Up" reveal.
     * setLevel must come before renderScene, which builds the wall mesh from gameState.getLevel().
     * The board, items, shots, ball and paddle then go back to their starting states, with the
     * paddle at the origin.
     */
    final void startLevel(int levelIndex) {
        float[] origin = new float[]{0.0f, 0.0f, 0.0f};
        state = LEVEL_COMPLETE;
        currentLevel = levelIndex;
        gameState.setLevel(currentLevel);
        renderScene();
        board.restartLevel();
        itemSpawner.reset();
        gun.disable();
        ball.reset();
        paddle.reset(origin);
    }

    /**
     * Adds a second ball at the first ball's position, moving the opposite way on every axis:
     * velocity (1, -2, 0.5) becomes (-1, 2, -0.5). It returns false and changes nothing if a
     * second ball already exists, so at most one extra ball is live. Its four sprites use the same
     * kind and sign tables as the wall sprites.
     */
    final boolean createSecondBall() {
        float position[] = new float[3];
        float velocity[] = new float[3];
        if (secondBall != null) {
            return false;
        }
        ball.getPosition(position);
        ball.getVelocity(velocity);
        for (int i = 0; i < 3; i++) {
            velocity[i] = -velocity[i];
        }
        secondBall = new Ball(this, (byte) 1, position, ball);
        secondBall.setPosition(position);
        secondBall.primary = false;
        secondBall.setVelocity(velocity);
        secondBall.setColor(5635840);
        for (int i = 0; i < 4; i++) {
            secondBallSprites[i] = new Sprite(this, (byte) 1, position, spriteKinds[i], spriteSigns[i], true);
        }
        return true;
    }

    /**
     * Creates the objects that last for the whole run. backBuffer takes the canvas size here, so
     * the canvas must already exist, which the constructor ensures. The ball and the four wall
     * sprites are built from the zero vector, and the floor sprite uses kind 2 with sign 0.
     */
    private final void initObjects() {
        sound = new SoundPlayer();
        gameState = new GameState(this);
        itemSpawner = new ItemSpawner(this);
        gun = new BallPool(this);
        backBuffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
        float[] origin = new float[]{0.0f, 0.0f, 0.0f};
        paddle = new Paddle(this, (byte) 1, origin);
        float[] zeros = new float[]{0.0f, 0.0f, 0.0f};
        ball = new Ball(this, (byte) 1, zeros, null);
        ball.setColor(16733440);
        for (int i = 0; i < 4; i++) {
            wallSprites[i] = new Sprite(this, (byte) 1, zeros, spriteKinds[i], spriteSigns[i], false);
        }
        floorSprite = new Sprite(this, (byte) 1, zeros, (byte) 2, 0.0f, false);
    }

    /**
     * Renders the current level's walls once into sceneImage, through a temporary World that holds
     * the camera group and a wall mesh. gameState must already hold the target level.
     */
    private final void renderScene() {
        World world = new World();
        world.addChild(root);
        world.setActiveCamera(camera);
        sceneBuilder = new WallMesh();
        sceneBuilder.setTranslationXYZ(0.0f, -0.0f, -0.0f);
        wallMesh = sceneBuilder.createMesh(gameState.getLevel());
        world.addChild(wallMesh);
        Graphics3D g3d;
        g3d = Graphics3D.getInstance();
        sceneImage = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics imageG;
        imageG = sceneImage.getGraphics();
        // bindTarget and releaseTarget must pair up; the finally releases the target even if
        // render throws, so a bindTarget in a later call does not fail on a target that is still
        // bound.
        g3d.bindTarget(imageG);
        try {
            g3d.render(world);
        } finally {
            g3d.releaseTarget();
        }

        // An M3G node may have only one parent, so root is detached here; otherwise adding it to
        // the World in the next renderScene call would throw.
        world.removeChild(root);

        // getSceneBuilder returns null from here until the next renderScene call.
        sceneBackground = null;
        sceneBuilder = null;
        System.gc();
    }

    /**
     * Drops the second ball and its sprites; drawFrame and updateFrame test secondBall for null,
     * so they stop drawing and moving it.
     */
    final void clearSecondBall() {
        secondBall = null;
        for (int i = 0; i < 4; i++) {
            secondBallSprites[i] = null;
        }
    }

    /**
     * Cancels the timer and drops references; once canvas is null, paint returns at once, so a
     * late paint does nothing.
     */
    public final void destroyApp(boolean unconditional) {
        timer.cancel();
        timer = null;
        timerTask = null;
        canvas = null;
        paddle = null;
        ball = null;
        secondBall = null;
        sound = null;
        board = null;
        itemSpawner = null;
        gameState = null;
        gun = null;
    }

    /**
     * Centers s on the canvas in bold, monospaced, medium-size text. It draws the string in black
     * at the four diagonal one-pixel offsets and then in white on top, which gives a dark outline.
     * Example: a canvas 176 wide and text 60 wide give x = 88 - 30 = 58.
     */
    public final void drawCenteredText(Graphics g, String s) {
        Font font = Font.getFont(32, 1, 0);
        int textWidth = font.stringWidth(s);
        int x = (canvas.getWidth() / 2) - (textWidth / 2);
        int y = (canvas.getHeight() - font.getHeight()) / 2;
        g.setFont(font);
        g.setColor(0, 0, 0);
        // Anchor 20 is TOP | LEFT, so x and y are the top-left corner of the text.
        g.drawString(s, x - 1, y - 1, 20);
        g.drawString(s, x - 1, y + 1, 20);
        g.drawString(s, x + 1, y - 1, 20);
        g.drawString(s, x + 1, y + 1, 20);
        g.setColor(255, 255, 255);
        g.drawString(s, x, y, 20);
    }

    /**
     * Draws two lines of three glyphs from the digits table, each glyph a grid five cells wide,
     * with one small image per set cell. n is how many grid rows of each glyph are drawn, so a
     * growing n reveals them from top to bottom. n must not exceed 7, because i = 7 would read
     * entry 35 of a 35-entry array.
     */
    public final void drawTheEnd(Graphics g, int n) {
        int digitCount;
        int digitWidth;
        int step;
        Image digitsImage = loadImage("/texs/balls.png");
        char digits[][] = new char[][]{
            {1, 1, 1, 1, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0},
            {1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1},
            {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            {1, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 0, 1, 1, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1},
            {1, 1, 1, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 1, 1, 1, 0}};
        int size;
        int transform;
        int frame;
        // The cell image is the first square frame of the strip: its side equals the image height,
        // and it is cut from x = 0.
        size = digitsImage.getHeight();
        transform = 0;
        frame = 0;
        Image cropped = null;
        cropped = Image.createImage(digitsImage, frame * size, 0, size, size, transform);
        Bitmap m = new Bitmap(cropped);
        // clear the strongly red pixels
        for (int i = 0; i < m.getPixels().length; i++) {
            // Tests the red channel alone: any pixel whose red exceeds 250 becomes 0, which is
            // fully transparent in ARGB, whatever its other channels hold.
            if ((m.getPixels()[i] & 0x00FF0000) > 0x00FA0000) {
                m.getPixels()[i] = 00000000;
            }
        }
        // The frame is shrunk to 8 by 8 pixels; since cells sit 5 px apart, neighbouring cells
        // overlap by 3 px.
        Bitmap scaled = AreaScaler.resize(m, 8, 8);
        Image img = scaled.createImage(true);
        scaled = null;
        cropped = null;
        System.gc();
        g.setColor(0);
        g.drawRect(0, 0, canvas.getWidth(), canvas.getHeight());
        digitCount = 3;
        digitWidth = 5;
        step = 5;
        // The top line uses tables 0 to 2. The loops walk horizontal position row and grid row i
        // and read entry i * 5 + row. Example: col 1, row 2, i 3 reads digits[1][17] and draws at
        // (80, 65).
        for (int col = 0; col < digitCount; col++) {
            for (int row = 0; row < digitWidth; row++) {
                for (int i = 0; i < n; i++) {
                    if (digits[col][(i * step) + row] == 1) {
                        g.drawImage(img, 40 + (col * 30) + ((row * 1) * step), 50 + ((i * 1) * step), 0);
                    }
                }
            }
        }
        // The bottom line uses tables 3 to 5, offset by digitCount, and is drawn 70 px lower, from
        // y = 120.
        for (int col = 0; col < digitCount; col++) {
            for (int row = 0; row < digitWidth; row++) {
                for (int i = 0; i < n; i++) {
                    if (digits[col + digitCount][(i * step) + row] == 1) {
                        g.drawImage(img, 40 + (col * 30) + ((row * 1) * step), 120 + ((i * 1) * step), 0);
                    }
                }
            }
        }
        img = null;
        System.gc();
    }

    /**
     * Clears the second ball, items and shots, resets the paddle and enters GAME_OVER; paint then
     * plays the "Game Over" reveal over the last frame and ends at the menu.
     */
    final void gameOver(int gameOverType) {
        clearSecondBall();
        secondBall = null;
        itemSpawner.reset();
        gun.clear();
        paddle.reset(null);
        state = GAME_OVER;
    }

    final Ball getSecondBall() {
        return secondBall;
    }

    final Ball getBall() {
        return ball;
    }

    final ItemSpawner getItemSpawner() {
        return itemSpawner;
    }

    final Board getBoard() {
        return board;
    }

    final BallPool getGun() {
        return gun;
    }

    final Camera getCamera() {
        return camera;
    }

    /**
     * Copies the root group's translation into outVec3, which must hold at least three floats.
     */
    final void getRootTranslation(float[] outVec3) {
        root.getTranslation(outVec3);
    }

    final GameCanvas getCanvas() {
        return canvas;
    }

    public final GameState getState() {
        return gameState;
    }

    final Paddle getPaddle() {
        return paddle;
    }

    final Random getRandom() {
        return random;
    }

    final WallMesh getSceneBuilder() {
        return sceneBuilder;
    }

    final SoundPlayer getSound() {
        return sound;
    }

    /**
     * Creates the board and a fresh BallPool once; later calls do nothing while levelLoaded stays
     * true, so an existing board is kept.
     */
    public final void ensureLevel() {
        if (!levelLoaded) {
            board = new Board(this);
            gun = new BallPool(this);
            levelLoaded = true;
        }
    }

    /**
     * A state of 1 is a press and 2 is a release; any other value throws IllegalArgumentException.
     * Keypad digits are matched first and replace keyMask, with diagonals set as two bits: key 1
     * sets 0x6, which is left plus down. Other keys go through getGameAction. Directions OR their
     * bit in, so UP then LEFT without a release gives 0x5, while FIRE replaces the whole mask with
     * 0x8000.
     */
    public final void onKey(int state, int key) {
        switch (state) {
            // key pressed
            case 1:
                switch (key) {
                    case Canvas.KEY_STAR:
                        break;
                    case Canvas.KEY_NUM1:
                        keyMask = 0x0006;
                        break;
                    case Canvas.KEY_NUM2:
                        keyMask = 0x0001;
                        break;
                    case Canvas.KEY_NUM3:
                        keyMask = 0x000a;
                        break;
                    case Canvas.KEY_NUM4:
                        keyMask = 0x0004;
                        break;
                    case Canvas.KEY_NUM5:
                        keyMask = 0x8000;
                        break;
                    case Canvas.KEY_NUM6:
                        keyMask = 0x0008;
                        break;
                    case Canvas.KEY_NUM7:
                        keyMask = 0x0005;
                        break;
                    case Canvas.KEY_NUM8:
                        keyMask = 0x0002;
                        break;
                    case Canvas.KEY_NUM9:
                        keyMask = 0x0009;
                        break;
                    default:
                        switch (canvas.getGameAction(key)) {
                            case Canvas.UP:
                                keyMask |= 0x0001;
                                break;
                            case Canvas.LEFT:
                                keyMask |= 0x0004;
                                break;
                            case Canvas.RIGHT:
                                keyMask |= 0x0008;
                                break;
                            case Canvas.DOWN:
                                keyMask |= 0x0002;
                                break;
                            case Canvas.FIRE:
                                keyMask = 0x8000;
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
            // key released
            case 2:
                // Any release clears every bit, so letting go of one key also stops a direction
                // that is still held.
                keyMask = 0x0000;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reads the game state and then the board, the order writeState writes them in, so the two
     * methods must change together.
     */
    public final void readState(DataInputStream in) {
        gameState.readState(in);
        board.readLevel(in);
    }

    /**
     * Reads difficulty, the sound flag and vibration in writeSettings order; a null stream gives
     * the defaults 1, true and 1. A read that fails partway is only printed: fields read before
     * the failure stay set and the rest keep their old values. It needs gameState and sound from
     * initObjects.
     */
    public final void readSettings(DataInputStream in) {
        try {
            if (in != null) {
                gameState.difficulty = in.readInt();
                sound.enabled = in.readBoolean();
                vibration = in.readInt();
            } else {
                gameState.difficulty = 1;
                sound.enabled = true;
                vibration = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only switches state; the reset waits until paint has shown "Life Lost" and paused in
     * LIFE_LOST_2.
     */
    final void loseLife() {
        state = LIFE_LOST;
    }

    /**
     * A resource that fails to load gives null; the exception is printed, not thrown.
     */
    final static Image loadImage(String resourceName) {
        Image img = null;
        try {
            img = Image.createImage(resourceName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return img;
    }

    /**
     * Unlike startLevel, this resets the ball but leaves the board as it is, and it passes null to
     * the paddle reset instead of the origin.
     */
    private final void resetAfterLoss() {
        ball.reset();
        clearSecondBall();
        itemSpawner.reset();
        gun.clear();
        paddle.reset(null);
    }

    /**
     * Advances the state machine one step per call. A reveal state builds a RevealGrid on first
     * entry and paints it until the grid reports it is done. It then copies the grid's final image
     * into backBuffer, drops the grid and starts a timed hold that shows backBuffer. After 1000
     * ms, play resumes with resetTiming set, or, after game over, returnToMenu is raised.
     */
    public final void paint(Graphics g) {
        if (canvas == null) {
            return;
        }

        System.gc();
        switch (state) {
            case PLAYING:
                drawFrame(g);
                updateFrame();
                break;
            // READY and FADE_OUT both reveal "Ready" and end in FADE; they differ only in the flag
            // passed to paintClear.
            case READY:
                if (messageScreen == null) {
                    messageScreen = new RevealGrid(backBuffer, null, "Ready", canvas.getWidth(), canvas.getHeight());
                }
                if (!messageScreen.paintClear(g, true)) {
                    backBuffer.getGraphics().drawImage(messageScreen.canvasImage, 0, 0, 0);
                    messageScreen = null;
                    state = FADE;
                    stateStartTime = System.currentTimeMillis();
                    System.gc();
                }
                break;
            case FADE_OUT:
                if (messageScreen == null) {
                    messageScreen = new RevealGrid(backBuffer, null, "Ready", canvas.getWidth(), canvas.getHeight());
                }
                if (!messageScreen.paintClear(g, false)) {
                    backBuffer.getGraphics().drawImage(messageScreen.canvasImage, 0, 0, 0);
                    messageScreen = null;
                    state = FADE;
                    stateStartTime = System.currentTimeMillis();
                    System.gc();
                }
                break;
            case FADE:
                g.drawImage(backBuffer, 0, 0, 0);
                if (System.currentTimeMillis() - stateStartTime > 1000) {
                    state = PLAYING;
                    resetTiming = true;
                }
                break;
            case LEVEL_COMPLETE:
                if (messageScreen == null) {
                    messageScreen = new RevealGrid(backBuffer, null, "Level Up", canvas.getWidth(), canvas.getHeight());
                }
                if (!messageScreen.paint(g)) {
                    backBuffer.getGraphics().drawImage(messageScreen.canvasImage, 0, 0, 0);
                    messageScreen = null;
                    state = FADE_OUT_LEVEL_COMPLETE;
                    stateStartTime = System.currentTimeMillis();
                    System.gc();
                }
                break;
            case FADE_OUT_LEVEL_COMPLETE:
                g.drawImage(backBuffer, 0, 0, 0);
                if (System.currentTimeMillis() - stateStartTime > 1000) {
                    state = PLAYING;
                    resetTiming = true;
                } 
                break;
            case GAME_OVER:
                // The grid gets a copy of backBuffer, so its starting image stays fixed while its
                // final frame is later drawn into backBuffer.
                if (messageScreen == null) {
                    Image copy = Image.createImage(backBuffer.getWidth(), backBuffer.getHeight());
                    Graphics copyG;
                    copyG = copy.getGraphics();
                    copyG.drawImage(backBuffer, 0, 0, 0);
                    messageScreen = new RevealGrid(copy, null, "Game Over", canvas.getWidth(), canvas.getHeight());
                }
                if (!messageScreen.paint(g)) {
                    backBuffer.getGraphics().drawImage(messageScreen.canvasImage, 0, 0, 0);
                    messageScreen = null;
                    state = FADE_OUT_GAME_OVER;
                    stateStartTime = System.currentTimeMillis();
                    System.gc();
                }
                break;
            case FADE_OUT_GAME_OVER:
                g.drawImage(backBuffer, 0, 0, 0);
                if (System.currentTimeMillis() - stateStartTime > 1000) {
                    state = MAIN_MENU;
                    returnToMenu = true;
                } 
                break;
            // Draws one frame with the text and moves on, so the message is on screen before
            // LIFE_LOST_2 blocks this thread for one second.
            case LIFE_LOST:
                drawFrame(g);
                drawCenteredText(g, "Life Lost");
                state = LIFE_LOST_2;
                break;
            case LIFE_LOST_2:
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
                // After the pause, the ball, paddle and extras are reset, and the "Ready" reveal
                // runs again through FADE_OUT.
                resetAfterLoss();
                state = FADE_OUT;
                break;
            case LEVEL_FINISHED:
                if (messageScreen == null) {
                    Image copy = Image.createImage(backBuffer.getWidth(), backBuffer.getHeight());
                    Graphics copyG;
                    copyG = copy.getGraphics();
                    copyG.drawImage(backBuffer, 0, 0, 0);
                    // Reveals with an empty message; LEVEL_FINISHED_FADE_2 then shows drawTheEnd.
                    messageScreen = new RevealGrid(copy, null, "", canvas.getWidth(), canvas.getHeight());
                }
                if (!messageScreen.paint(g)) {
                    backBuffer.getGraphics().drawImage(messageScreen.canvasImage, 0, 0, 0);
                    messageScreen = null;
                    state = LEVEL_FINISHED_FADE_2;
                    stateStartTime = System.currentTimeMillis();
                    System.gc();
                }
                break;
            case LEVEL_FINISHED_FADE_2:
                // Holds for 5000 ms and then returns to the menu. For the first 700 ms n is
                // elapsed / 100, so one more grid row appears every 100 ms: at 350 ms n = 3, and
                // from 700 ms on all 7 rows show.
                if (System.currentTimeMillis() - stateStartTime > 5000) {
                    state = MAIN_MENU;
                    returnToMenu = true;
                } else {
                    if (System.currentTimeMillis() - stateStartTime > 700) {
                        drawTheEnd(g, 7);
                    } else {
                        drawTheEnd(g, (int) (System.currentTimeMillis() - stateStartTime) / 100);
                    }
                }
                break;
        }
    }

    /**
     * Composes a frame into backBuffer from back to front: scene, wall sprites, second-ball
     * sprites, board, floor sprite, shots, paddle, balls and HUD, then copies it to g. This
     * painting order decides what covers what.
     */
    protected final void drawFrame(Graphics g) {
        Graphics isg;
        isg = backBuffer.getGraphics();
        isg.drawImage(sceneImage, 0, 0, 0);
        for (int i = 0; i < 4; i++) {
            wallSprites[i].paint(isg);
        }
        if (secondBall != null) {
            for (int i = 0; i < 4; i++) {
                secondBallSprites[i].paint(isg);
            }
        }

        board.render(isg);
        // The floor sprite shows only while the first ball reports that it is near the floor.
        if (ball.isNearFloor()) {
            floorSprite.paint(isg);
        }

        if (gun.isEnabled()) {
            gun.paint(isg);
        }

        paddle.paint(isg);
        if ((ball != null) && (ball.visible)) {
            ball.paint(isg);
        }

        if ((secondBall != null) && (secondBall.visible)) {
            secondBall.paint(isg);
        }

        gameState.drawHud(isg);
        g.drawImage(backBuffer, 0, 0, 0);
    }

    public final void pauseApp() {
    }

    protected TimerTask timerTask = null;

    /**
     * Steps the simulation by the time since the previous call. Truncating the clock to int does
     * not break the differences: int subtraction wraps, so deltas stay correct across overflow.
     */
    public final void updateFrame() {
        int timeMs = (int) System.currentTimeMillis();
        if (resetTiming) {
            lastFrameTime = timeMs;
            fpsWindowStart = timeMs;
            resetTiming = false;
        }
        int slice = (int) (timeMs - fpsWindowStart);
        if (frameCount == 0) {
            fpsWindowStart = timeMs;
            slice = 0;
        } else if (frameCount >= 20) {
            fps = 20000 / (timeMs - fpsWindowStart);
            frameCount = 0;
            fpsWindowStart = timeMs;
        }
        int deltaMs = timeMs - lastFrameTime;
        lastFrameTime = timeMs;
        frameCount++;

        // Balls move only in PLAYING, but items, board, shots and paddle update on every call.
        if (state == PLAYING) {
            updateGame(timeMs);
            ball.update(deltaMs);
            if (secondBall != null) {
                secondBall.update(deltaMs);
            }

        }
        itemSpawner.update(timeMs);
        board.update(timeMs);

        if (gun.isEnabled()) {
            // Shots spawn at the paddle on each frame only while keyMask is exactly 0x8000, so
            // fire combined with a direction bit fires nothing.
            if (keyMask == 0x8000) {
                float[] position = new float[3];
                paddle.getPosition(position);
                gun.spawn(position);
            }
            gun.update(timeMs);
        }

        paddle.update(timeMs, keyMask);
    }

    /**
     * On the first game, with no board yet, it reveals "Ready" into backBuffer, asks for a
     * repaint, and creates the board and a fresh BallPool. startGame must come before renderScene,
     * which builds the walls for gameState's level. The remaining resets match startLevel, but
     * state is not changed here.
     */
    public final void startNewGame(int level) {
        float[] origin = new float[]{0.0f, 0.0f, 0.0f};
        if (board == null) {
            messageScreen = new RevealGrid(backBuffer, null, "Ready", canvas.getWidth(), canvas.getHeight());
            messageScreen.paintClear(backBuffer.getGraphics(), true);
            canvas.repaint();

            board = new Board(this);

            gun = new BallPool(this);
        }
        gameState.startGame(level);
        renderScene();
        board.restartLevel();
        itemSpawner.reset();
        gun.disable();
        ball.reset();
        paddle.reset(origin);
    }

    /**
     * Rebuilds the scene for the level already held in gameState, clears gameState.restored, and
     * resets items, shots, ball and paddle. Unlike startLevel, it skips board.restartLevel, so the
     * board keeps its current contents.
     */
    public final void reloadLevel() {
        float[] origin = new float[]{0.0f, 0.0f, 0.0f};
        gameState.restored = false;
        renderScene();
        itemSpawner.reset();
        gun.disable();
        ball.reset();
        paddle.reset(origin);
    }

    /**
     * The order must match readState: game state first, then the board.
     */
    public final void writeState(DataOutputStream out) {
        gameState.writeState(out);
        board.saveLevel(out);
    }

    /**
     * Writes an int, a boolean and an int in the order readSettings reads them; an error is only
     * printed, so the stream may be left holding part of the record.
     */
    public final void writeSettings(DataOutputStream out) {
        try {
            out.writeInt(gameState.getDifficulty());
            out.writeBoolean(sound.enabled);
            out.writeInt(vibration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * sceneScale leaves 30 px of height out, so aspectRatio reduces to (height - 30) / height.
     * Example: 176 x 208 gives sceneScale 178 / 176 ≈ 1.011 and an aspect of 178 / 208 ≈ 0.856.
     * The camera, with a 60° field of view, near plane 0.1 and far plane 10, becomes a child of
     * root, so it takes root's groupOffset translation.
     */
    private final void setupCamera() {
        float canvasWidth;
        canvasWidth = canvas.getWidth();
        float canvasHeight;
        canvasHeight = canvas.getHeight();
        sceneScale = (canvasHeight - 30.0f) / canvasWidth;
        aspectRatio = (canvasWidth * sceneScale) / canvasHeight;
        camera = new Camera();
        camera.setPerspective(60.0f, aspectRatio, 0.1f, 10.0f);
        root = new Group();
        root.setTranslation(groupOffset[0], groupOffset[1], groupOffset[2]);
        root.addChild(camera);
    }

    /**
     * Runs setup once; the started flag keeps a later call from rebuilding everything. The camera,
     * root and game objects all exist before loadOptions runs and before the first repaint is
     * requested.
     */
    public final void startApp() {
        try {
            if (!started) {
                setupCamera();
                initObjects();
                canvas.controller.loadOptions();
                display.setCurrent(canvas);
                canvas.repaint();
                started = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A start that failed ends the MIDlet, as Quit does.
            destroyApp(false);
            notifyDestroyed();
        }
    }

    private final void updateGame(int timeMs) {
    }

    /**
     * Waits as the LIFE_LOST_2 state does.
     */
    final void delay(int ms) {
        // An interrupt ends the wait early and raises no error.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Draws the game's last frame into the pause menu's buffer.
     */
    public final void setGraphics(Graphics g) {
        // Nothing is drawn before initObjects has created backBuffer.
        if (backBuffer != null) {
            g.drawImage(backBuffer, 0, 0, 0);
        }
    }

    /**
     * The first ball blinks while an item's effect on it lasts.
     */
    final Ball getIndicator() {
        return ball;
    }

    /**
     * The first ball holds the ball frames; the last one is the HUD's lives icon.
     */
    final Ball getAssets() {
        return ball;
    }

    /**
     * Vibrates only when vibration is exactly 1; readSettings defaults it to 1, and any other
     * value turns vibration off.
     */
    final void vibrate(int durationMs) {
        if (vibration == 1) {
            display.vibrate(durationMs);
        }
    }

    /**
     * Does the same clean-up as gameOver but enters LEVEL_FINISHED, which leads through the
     * drawTheEnd screen back to the menu.
     */
    final void finishLevel(int fade) {
        clearSecondBall();
        secondBall = null;
        itemSpawner.reset();
        gun.clear();
        paddle.reset(null);
        state = LEVEL_FINISHED;
    }
}
