package pribevio;

public class Cell {

    float weight;

    public int kind;

    /**
     * Sized 4 by 8 by 2.
     */
    int[][][] cells = new int[4][8][2];

    public int state;
}
