// Stand-in for the JSR-184 (M3G) World: a group with an active camera and a background.
package javax.microedition.m3g;

public class World extends Group {
    private Camera activeCamera;
    private Background background;

    public void setActiveCamera(Camera camera) { this.activeCamera = camera; }

    public Camera getActiveCamera() { return this.activeCamera; }

    public void setBackground(Background background) { this.background = background; }

    public Background getBackground() { return this.background; }
}
