import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;

public final class TrioTextureView extends Unit
{
  private Image2D[] textures = null;
  private String[][] textureNames = { { "ct_9", "cwt_9", "ctt_9" }, { "ct_10", "cwt_10", "ctt_10" }, { "ct_11", "cwt_11", "ctt_11" } };

  public TrioTextureView(SpriteUtil game)
  {
    super(game);
  }

  /**
   * The textures are created once per view and reused on later loads.
   */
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
    // Only models 9, 10 and 11 get textures, each from its own row of textureNames. Any other modelIndex
    // is left unchanged.
    switch (this.modelIndex)
    {
    case 9:
      // Both textures and textureNames rows hold three entries, so partIds for this model must not
      // list more than three meshes.
      for (int textureIndex = 0; textureIndex < Scene3D.partIds[this.modelIndex].length; textureIndex++) {
        Scene3D.setTexture((Mesh)Scene3D.models[this.modelIndex].find(Scene3D.partIds[this.modelIndex][textureIndex]), this.textures[textureIndex], this.textureNames[0][textureIndex], 0, 162, true, 0, true);
      }
      break;
    case 10:
      for (int textureIndex = 0; textureIndex < Scene3D.partIds[this.modelIndex].length; textureIndex++) {
        Scene3D.setTexture((Mesh)Scene3D.models[this.modelIndex].find(Scene3D.partIds[this.modelIndex][textureIndex]), this.textures[textureIndex], this.textureNames[1][textureIndex], 0, 162, true, 0, true);
      }
      break;
    case 11:
      for (int textureIndex = 0; textureIndex < Scene3D.partIds[this.modelIndex].length; textureIndex++)
        Scene3D.setTexture((Mesh)Scene3D.models[this.modelIndex].find(Scene3D.partIds[this.modelIndex][textureIndex]), this.textures[textureIndex], this.textureNames[2][textureIndex], 0, 162, true, 0, true);
    }
  }
}
