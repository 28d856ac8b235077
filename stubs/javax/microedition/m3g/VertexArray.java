/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class VertexArray {
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
