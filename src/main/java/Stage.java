import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * The battlefield of Scene3D: the terrain meshes, towers, markers, shadows and the title intro.
 */
final class Stage
{
    private final Scene3D scene;
    Mesh[] terrains = new Mesh[15];
    /** The terrain shown now; drawHideOverlay switches it off in warning mode. */
    Node ground;
    int terrainIndex = 0;
    Transform[] towerTransforms = new Transform[0];
    private final Mesh towerMesh = new Mesh(1);
    Transform[] introParts = new Transform[8];
    private final Mesh[] introMeshes = new Mesh[8];
    float bobPhase = 0.0F;
    Mesh mineMarker = new Mesh(1);
    Transform mineTransform = new Transform();
    Mesh shadow = new Mesh(1);
    Mesh buffMesh = new Mesh(1);
    Mesh arrowMesh = new Mesh(1);
    Transform arrowTransform = new Transform();
    Transform skillTransform = new Transform();
    private int skillTicks = 0;
    Mesh weaponMesh = new Mesh(1);
    int weaponModel = 0;
    private final Mesh hitMesh = new Mesh(1);

    Stage(Scene3D scene)
    {
        this.scene = scene;
        for (int i = 0; i < this.terrains.length; i++) {
            this.terrains[i] = new Mesh(1);
            this.terrains[i].setUserID(200 + i);
        }
        this.ground = this.terrains[0];
        for (int i = 0; i < this.introParts.length; i++) {
            this.introParts[i] = new Transform();
            this.introParts[i].postTranslate((i % 4 - 1.5F) * 4.0F, i / 4 * 3.0F, -10.0F);
            this.introMeshes[i] = new Mesh(1);
        }
    }

    final void setMesh(Mesh terrain, int index)
    {
        this.ground = terrain;
        this.terrainIndex = index;
    }

    /** A map's point row: the hero's start x and z, then one x, z pair per tower. */
    final void setPoint(short[] points)
    {
        int towers = points.length < 2 ? 0 : (points.length - 2) / 2;
        this.towerTransforms = new Transform[towers];
        for (int i = 0; i < towers; i++) {
            this.towerTransforms[i] = new Transform();
            this.towerTransforms[i].postTranslate(points[2 + i * 2], 0.0F, points[3 + i * 2]);
        }
    }

    /** A camp taken by the hero stops being a tower. */
    final void removeTower(int index)
    {
        Transform[] rest = new Transform[this.towerTransforms.length - 1];
        System.arraycopy(this.towerTransforms, 0, rest, 0, index);
        System.arraycopy(this.towerTransforms, index + 1, rest, index, rest.length - index);
        this.towerTransforms = rest;
    }

    /** The intro camera: 20 units back and 5 up, looking down -z. */
    final void resetCamera(Transform transform, float[] matrix)
    {
        transform.setIdentity();
        transform.postTranslate(0.0F, 5.0F, 20.0F);
        transform.get(matrix);
        this.bobPhase = 0.0F;
    }

    /** The intro flies the camera in towards the title parts. */
    final void animateIntro(float[] cameraMatrix, int tick)
    {
        if (cameraMatrix[11] > 6.0F) {
            cameraMatrix[11] -= 0.1F;
        }
    }

    final void renderIntro(Graphics3D g3d)
    {
        for (int i = 0; i < this.introParts.length; i++) {
            g3d.render(this.introMeshes[i], this.introParts[i]);
        }
    }

    final void renderTerrain(Graphics3D g3d, Mesh terrain)
    {
        g3d.render(terrain, null);
    }

    final void renderTowers(Graphics3D g3d)
    {
        for (int i = 0; i < this.towerTransforms.length; i++) {
            g3d.render(this.towerMesh, this.towerTransforms[i]);
        }
    }

    /** The mine marker stands 10 units ahead of the hero. */
    final void setMineTarget(float[] heroMatrix)
    {
        this.mineTransform.setIdentity();
        this.mineTransform.postTranslate(heroMatrix[3], 0.5F, heroMatrix[11] - 10.0F);
    }

    final void placeArrow(Transform transform, float x, float y, float z)
    {
        transform.setIdentity();
        transform.postTranslate(x, y, z);
    }

    /** The skill part turns around the hero while the skill runs. */
    final void updateSkillFx()
    {
        this.skillTicks += 1;
        this.skillTransform.postRotate(30.0F, 0.0F, 1.0F, 0.0F);
    }

    final void renderEffects(Graphics3D g3d)
    {
    }

    final void renderProjectiles(Graphics3D g3d)
    {
    }

    final void placeHitFx(float[] matrix, int modelIndex, Transform hitFx)
    {
        hitFx.setIdentity();
        hitFx.postTranslate(matrix[3], matrix[7] + 5.0F, matrix[11]);
    }

    final void renderHitFx(Graphics3D g3d, Transform hitFx)
    {
        g3d.render(this.hitMesh, hitFx);
    }

    /** Shows the weapon model in the hero's hand. */
    final void setWeaponModel(int model)
    {
        this.weaponModel = model;
    }
}
