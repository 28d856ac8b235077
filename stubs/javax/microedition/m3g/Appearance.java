/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class Appearance {
    public void setPolygonMode(PolygonMode mode) {
    }

    public void setTexture(int unit, Texture2D texture) {
    }
}
