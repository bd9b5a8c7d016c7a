/**
 * Projects a world point to the 240x240 battle viewport at y 32 through the camera's row-major
 * world matrix (columns 0 to 2 are its axes, [3], [7] and [11] its position).
 */
final class Projector
{
    static void project(float[] cam, float x, float y, float z, int[] out)
    {
        float dx = x - cam[3];
        float dy = y - cam[7];
        float dz = z - cam[11];
        float xc = cam[0] * dx + cam[4] * dy + cam[8] * dz;
        float yc = cam[1] * dx + cam[5] * dy + cam[9] * dz;
        float zc = cam[2] * dx + cam[6] * dy + cam[10] * dz;
        if (zc > -0.01F) {
            // Behind the camera: off the screen.
            out[0] = -1000;
            out[1] = -1000;
            return;
        }
        float f = (float) (1.0 / Math.tan(Math.toRadians(ProjectionConfig.fovs[SpriteUtil.flags[0]]) / 2.0));
        out[0] = 120 + (int) (xc / -zc * f * 120.0F);
        out[1] = 152 - (int) (yc / -zc * f * 120.0F);
    }
}
