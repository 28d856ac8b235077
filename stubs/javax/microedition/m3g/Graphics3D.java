/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static final Graphics3D instance = new Graphics3D();
    private Graphics target;

    public static Graphics3D getInstance() {
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    /** Clears the target to black, as a world without a Background does, and draws nothing else. */
    public void render(World world) {
        target.setColor(0);
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void releaseTarget() {
        target = null;
    }
}
