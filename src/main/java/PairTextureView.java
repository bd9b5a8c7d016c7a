import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;

public final class PairTextureView extends Unit
{
  private Image2D[] textures = null;

  public PairTextureView(SpriteUtil game)
  {
    super(game);
  }

  final void prepare(int direction)
  {
    if (this.textures == null)
    {
      this.textures = new Image2D[2];
      this.textures[0] = new Image2D(Image2D.RGB, 64, 64);
      this.textures[1] = new Image2D(Image2D.RGB, 32, 32);
    }
    super.load(direction);
  }

  final void updateMeshes()
  {
    // Only two textures exist, so a model shown here must list at most two meshes in partIds.
    for (int i = 0; i < Scene3D.partIds[this.modelIndex].length; i++)
      Scene3D.setTexture((Mesh)Scene3D.models[this.modelIndex].find(Scene3D.partIds[this.modelIndex][i]), this.textures[i], texturePrefixes[i] + this.modelIndex, 0, 160, true, 0, true);
  }
}
