// Stand-in for the JSR-184 (M3G) Camera: keeps its perspective parameters.
package javax.microedition.m3g;

/**
 * Returns 48 always, unlike real M3G after setPerspective.
 */
public class Camera extends Node {
    private final float[] perspective = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.perspective[0] = fovy;
        this.perspective[1] = aspectRatio;
        this.perspective[2] = near;
        this.perspective[3] = far;
    }

    public int getProjection(float[] params) {
        System.arraycopy(this.perspective, 0, params, 0, 4);
        return 48;
    }
}
