// Stand-in for the JSR-184 (M3G) Transform: real 4x4 row-major matrix math, since the game
// reads matrices back.
package javax.microedition.m3g;

public class Transform {
    private final float[] m = new float[16];

    public Transform() { setIdentity(); }

    public Transform(Transform other) { set(other); }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            this.m[i] = (i % 5 == 0) ? 1.0F : 0.0F;
        }
    }

    public void set(Transform other) { System.arraycopy(other.m, 0, this.m, 0, 16); }

    public void set(float[] matrix) { System.arraycopy(matrix, 0, this.m, 0, 16); }

    public void get(float[] matrix) { System.arraycopy(this.m, 0, matrix, 0, 16); }

    public void postMultiply(Transform other) { multiply(other.m); }

    public void postTranslate(float tx, float ty, float tz) {
        multiply(new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    public void postScale(float sx, float sy, float sz) {
        multiply(new float[] {sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1});
    }

    /** Rotation of angle degrees about the axis (ax, ay, az), which is normalised first. */
    public void postRotate(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis leaves the matrix unchanged here; real M3G throws IllegalArgumentException
        // unless the angle is zero.
        if (len == 0.0F) {
            return;
        }
        ax /= len;
        ay /= len;
        az /= len;
        double rad = Math.toRadians(angle);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float t = 1.0F - c;
        multiply(new float[] {
            t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
            t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
            t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
            0, 0, 0, 1});
    }

    /** Transforms vectors of four floats in place: v = M v. */
    public void transform(float[] vectors) {
        // Trailing floats past the last full group of four are left alone; real M3G throws
        // IllegalArgumentException when the length is not a multiple of four.
        for (int i = 0; i + 3 < vectors.length; i += 4) {
            float[] r = new float[4];
            for (int row = 0; row < 4; row++) {
                r[row] = this.m[row * 4] * vectors[i] + this.m[row * 4 + 1] * vectors[i + 1]
                    + this.m[row * 4 + 2] * vectors[i + 2] + this.m[row * 4 + 3] * vectors[i + 3];
            }
            System.arraycopy(r, 0, vectors, i, 4);
        }
    }

    private void multiply(float[] b) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += this.m[row * 4 + k] * b[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        System.arraycopy(r, 0, this.m, 0, 16);
    }
}
