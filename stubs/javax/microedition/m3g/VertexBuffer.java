/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class VertexBuffer {
    public void setDefaultColor(int argb) {
    }

    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    public void setTexCoords(int unit, VertexArray texCoords, float scale, float[] bias) {
    }
}
