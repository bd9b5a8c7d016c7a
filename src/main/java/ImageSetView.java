import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;

public final class ImageSetView extends Unit
{
  private Image2D[] textures = null;

  public ImageSetView(SpriteUtil game)
  {
    super(game);
  }

  final void prepare(int direction)
  {
    if (this.textures == null)
    {
      this.textures = new Image2D[3];
      this.textures[0] = new Image2D(Image2D.RGB, 64, 64);
      this.textures[1] = new Image2D(Image2D.RGB, 32, 32);
      this.textures[2] = new Image2D(Image2D.RGBA, 32, 32);
    }
    super.load(direction);
  }

  final void updateMeshes()
  {
    for (int i = 0; i < Scene3D.partIds[this.modelIndex].length; i++) {
      // The texture name is the prefix for slot i followed by modelIndex. textures has three slots,
      // so a model may have at most three meshes.
      Scene3D.setTexture((Mesh)Scene3D.models[this.modelIndex].find(Scene3D.partIds[this.modelIndex][i]), this.textures[i], texturePrefixes[i] + this.modelIndex, 0, 162, true, 0, true);
    }
  }
}
