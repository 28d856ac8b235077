/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class Texture2D {
    public Texture2D(Image2D image) {
    }

    public void setWrapping(int wrapS, int wrapT) {
    }

    public void setBlending(int func) {
    }

    public void setFiltering(int levelFilter, int imageFilter) {
    }
}
