import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;

public final class ImageSetView extends ModelView
{
  private Image2D[] textures = null;

  public ImageSetView(GameCanvas game)
  {
    super(game);
  }

  final void prepare(int direction)
  {
    if (this.textures == null)
    {
      this.textures = new Image2D[3];
      this.textures[0] = new Image2D(99, 64, 64);
      this.textures[1] = new Image2D(99, 32, 32);
      this.textures[2] = new Image2D(100, 32, 32);
    }
    super.load(direction);
  }

  final void updateMeshes()
  {
    for (int i = 0; i < Models.meshIds[this.modelId].length; i++) {
      // The texture name is the prefix for slot i followed by modelId. textures has three slots,
      // so a model may have at most three meshes.
      Models.setTexture((Mesh)Models.roots[this.modelId].find(Models.meshIds[this.modelId][i]), this.textures[i], texturePrefixes[i] + this.modelId, 0, 162, true, 0, true);
    }
  }
}
