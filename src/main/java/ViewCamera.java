import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * The scene camera with its world matrix kept as floats, which the game moves directly and
 * Projector reads.
 */
final class ViewCamera extends Camera
{
    Transform transform = new Transform();
    float[] matrix = new float[16];

    ViewCamera()
    {
        this.transform.get(this.matrix);
    }

    /** Places the camera at eye looking at (0, targetY, eye z - 20), for a width x height view. */
    final void lookAt(float[] eye, int width, int height, int targetY)
    {
        setPerspective(ProjectionConfig.fovs[0], (float) width / (float) height, 1.0F, ProjectionConfig.farPlanes[0]);
        this.matrix[3] = eye[0];
        this.matrix[7] = eye[1];
        this.matrix[11] = eye[2];
        CameraUtil.lookAt(this.matrix, this.transform, 0.0F, targetY, eye[2] - 20.0F);
    }
}
