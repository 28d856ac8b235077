/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class Camera extends Node {
    private final float[] projection = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projection[0] = fovy;
        projection[1] = aspectRatio;
        projection[2] = near;
        projection[3] = far;
    }

    /** Fills fovy, aspect ratio, near and far, as set by setPerspective. */
    public int getProjection(float[] params) {
        System.arraycopy(projection, 0, params, 0, 4);
        return 0;
    }
}
