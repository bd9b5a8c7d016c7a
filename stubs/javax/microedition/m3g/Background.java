// Stand-in for the JSR-184 (M3G) Background: a clear colour.
package javax.microedition.m3g;

public class Background extends Object3D {
    private int color;

    public void setColor(int argb) { this.color = argb; }

    public int getColor() { return this.color; }
}
