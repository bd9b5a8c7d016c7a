// Stand-in for the JSR-184 (M3G) Node: rendering switch and alpha factor only.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    private boolean renderingEnabled = true;
    private float alphaFactor = 1.0F;

    public void setRenderingEnable(boolean enable) { this.renderingEnabled = enable; }

    public boolean isRenderingEnabled() { return this.renderingEnabled; }

    public void setAlphaFactor(float alphaFactor) { this.alphaFactor = alphaFactor; }

    public float getAlphaFactor() { return this.alphaFactor; }
}
