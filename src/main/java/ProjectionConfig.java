/**
 * Camera settings: flags[0] (the view angle setting) indexes fovs.
 */
final class ProjectionConfig
{
    static float[] fovs = { 60.0F, 70.0F, 50.0F };
    static float[] farPlanes = { 1000.0F };
}
