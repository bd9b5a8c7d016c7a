import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;

public final class PairTextureView extends ModelView
{
  private Image2D[] textures = null;

  public PairTextureView(GameCanvas game)
  {
    super(game);
  }

  final void prepare(int direction)
  {
    if (this.textures == null)
    {
      this.textures = new Image2D[2];
      this.textures[0] = new Image2D(99, 64, 64);
      this.textures[1] = new Image2D(99, 32, 32);
    }
    super.load(direction);
  }

  final void updateMeshes()
  {
    // Only two textures exist, so a model shown here must list at most two meshes in meshIds.
    for (int i = 0; i < Models.meshIds[this.modelId].length; i++)
      Models.setTexture((Mesh)Models.roots[this.modelId].find(Models.meshIds[this.modelId][i]), this.textures[i], texturePrefixes[i] + this.modelId, 0, 160, true, 0, true);
  }
}
