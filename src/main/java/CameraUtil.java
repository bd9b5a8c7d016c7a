import javax.microedition.m3g.Transform;

final class CameraUtil
{
    /**
     * Turns the camera at matrix[3], [7], [11] to look at tx, ty, tz with y up, writing the
     * rotation into matrix and the whole matrix into transform.
     */
    static void lookAt(float[] m, Transform transform, float tx, float ty, float tz)
    {
        float fx = tx - m[3];
        float fy = ty - m[7];
        float fz = tz - m[11];
        float len = (float) Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (len == 0.0F) {
            return;
        }
        // The camera looks down its -z axis, so z is the reverse of the view direction.
        float zx = -fx / len;
        float zy = -fy / len;
        float zz = -fz / len;
        // x = up (0, 1, 0) cross z
        float xx = zz;
        float xy = 0.0F;
        float xz = -zx;
        float xl = (float) Math.sqrt(xx * xx + xz * xz);
        if (xl == 0.0F) {
            xx = 1.0F;
            xl = 1.0F;
        }
        xx /= xl;
        xz /= xl;
        // y = z cross x
        float yx = zy * xz - zz * xy;
        float yy = zz * xx - zx * xz;
        float yz = zx * xy - zy * xx;
        m[0] = xx; m[1] = yx; m[2] = zx;
        m[4] = xy; m[5] = yy; m[6] = zy;
        m[8] = xz; m[9] = yz; m[10] = zz;
        m[12] = 0.0F; m[13] = 0.0F; m[14] = 0.0F; m[15] = 1.0F;
        transform.set(m);
    }
}
