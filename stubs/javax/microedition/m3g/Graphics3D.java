// Stand-in for the JSR-184 (M3G) Graphics3D. The host has no 3D renderer, so render draws
// nothing; clear fills the viewport with the background colour on the bound lcdui Graphics so
// the 3D area is visible, and the bind/release pairing is checked as the real API does.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;
    private int vx, vy, vw, vh;
    private Camera camera;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        if (this.target != null) {
            throw new IllegalStateException("target already bound");
        }
        this.target = (Graphics) target;
        this.vx = this.target.getClipX();
        this.vy = this.target.getClipY();
        this.vw = this.target.getClipWidth();
        this.vh = this.target.getClipHeight();
    }

    public void releaseTarget() { this.target = null; }

    public void setViewport(int x, int y, int width, int height) {
        this.vx = x;
        this.vy = y;
        this.vw = width;
        this.vh = height;
    }

    public void setCamera(Camera camera, Transform transform) { this.camera = camera; }

    public Camera getCamera(Transform transform) { return this.camera; }

    public void clear(Background background) {
        checkBound();
        this.target.setColor(background == null ? 0 : background.getColor());
        this.target.fillRect(this.vx, this.vy, this.vw, this.vh);
    }

    public void render(World world) { checkBound(); }

    public void render(Node node, Transform transform) { checkBound(); }

    private void checkBound() {
        if (this.target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
