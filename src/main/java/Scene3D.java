import javax.microedition.m3g.Background;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/**
 * The 3D scene: the world, the camera, the twelve unit models and the stage. Models 0 and 1 are
 * the two heroes, 2 to 11 the enemy kinds. Model art is not shipped, so each model is built as a
 * group of textured parts whose user IDs are partIds[model].
 */
final class Scene3D
{
    static Group[] models = new Group[12];
    /** Part user IDs per model: heroes have four parts (body, weapon, glowing weapon of each type). */
    static int[][] partIds = {
        {1, 2, 3, 4}, {11, 12, 13, 14}, {21, 22}, {31, 32}, {41, 42}, {51, 52, 53}, {61, 62, 63},
        {71, 72, 73}, {81, 82, 83}, {91, 92, 93}, {101, 102, 103}, {111, 112, 113}};
    static World world = null;
    /** Sky colours of the four background themes. */
    private static final int[] themeColors = {8631792, 7909374, 9746658, 5382660};
    Stage stage;
    ViewCamera camera;
    Background background;
    private final SpriteUtil game;

    Scene3D(SpriteUtil game)
    {
        this.game = game;
        world = new World();
        this.camera = new ViewCamera();
        this.background = new Background();
        world.addChild(this.camera);
        world.setActiveCamera(this.camera);
        world.setBackground(this.background);
        this.stage = new Stage(this);
    }

    static void loadModel(int index)
    {
        Group model = new Group();
        model.setUserID(1000 + index);
        for (int i = 0; i < partIds[index].length; i++) {
            Mesh part = new Mesh(1);
            part.setUserID(partIds[index][i]);
            part.getAppearance(0).setTexture(0, new Texture2D(new Image2D(Image2D.RGB, 32, 32)));
            model.addChild(part);
        }
        models[index] = model;
    }

    /** Every model starts hidden; units enable theirs when they appear. */
    static void prepareModels()
    {
        for (int i = 0; i < models.length; i++) {
            models[i].setRenderingEnable(false);
        }
    }

    final void finishLoading()
    {
        for (int i = 0; i < models.length; i++) {
            world.addChild(models[i]);
        }
    }

    /** Sets the background colour of a background theme, 0 to 3. */
    final void setScene(int theme)
    {
        this.background.setColor(themeColors[theme]);
    }

    /** Puts the image into the part's first texture; the stand-in loads no texture file. */
    static void setTexture(Mesh mesh, Image2D image, String name, int x, int y, boolean alpha, int frame, boolean wrap)
    {
        if (mesh != null) {
            mesh.getAppearance(0).setTexture(0, new Texture2D(image));
        }
    }

    static Node loadEffect(String name, int id)
    {
        Mesh effect = new Mesh(1);
        effect.setUserID(id);
        effect.getAppearance(0).setTexture(0, new Texture2D(new Image2D(Image2D.RGBA, 32, 32)));
        return effect;
    }

    /** Fills frames with the effect's animation images and shows the first. */
    static void loadAnimation(Node effect, Image2D[] frames, String prefix, int x, int y, int count, boolean loop)
    {
        for (int i = 0; i < count && i < frames.length; i++) {
            frames[i] = new Image2D(Image2D.RGBA, 32, 32);
        }
        ((Mesh) effect).getAppearance(0).getTexture(0).setImage(frames[0]);
    }
}
