/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class Mesh extends Node {
    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
    }

    public void scale(float sx, float sy, float sz) {
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
    }

    public void setAppearance(int index, Appearance appearance) {
    }
}
