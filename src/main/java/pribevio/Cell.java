package pribevio;

public class Cell {

    float depth;

    public int height;

    /**
     * Screen position of each brick of the layer, by row and column: 4 by 8 by 2.
     */
    int[][][] positions = new int[4][8][2];

    public int width;
}
