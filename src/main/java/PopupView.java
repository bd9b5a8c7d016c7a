/*
 * Draws a modal popup: a frame built from eight shared images, then content chosen by mode, such
 * as a two-choice prompt, a centred message, a level-up stat table or a sell-quantity picker. Each
 * constructor zeroes every field, stores its mode and any text or lines, then loads the shared
 * frame images into GameUi.popupImages if they are still null. The owner calls paint once per
 * frame; paint reads selected, text and lines, and some modes also read the hero, stage and sell
 * state held by game. Modes 12 and 13 write into game while painting.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PopupView
{
 /**
  * Message for modes 0, 4, 5 and 10; paint calls equals or drawString on it in those modes, so it
  * must be non-null there.
  */
 String text;
 private final GameUi game;
 /**
  * Selects the branch of paint that draws the content; a value with no case draws only the frame.
  */
 int mode;
 /**
  * Only mode 1 touches this, adding one on each paint call.
  */
 private int counter;
 /**
  * Choice marked by popupImages[7] in modes 0, 9 and 10: 0 marks the left choice, any other value
  * marks the right one.
  */
 int selected;
 /**
  * Mode 6 reads indexes 0 to 2 and mode 8 reads index 0, so the array must be at least that long
  * for those modes.
  */
 private String[] lines;
 private int extra;
 private int flags;
  
 /**
  * For the modes that draw their message from text.
  */
 PopupView(GameUi game, String text, int mode)
 {
  this.game = game;
  this.text = null;
  this.mode = 0;
  this.counter = 0;
  this.selected = 0;
  this.lines = null;
  this.extra = 0;
  this.flags = 0;
  this.text = text;
  this.mode = mode;
  loadImages();
 }
 
 /**
  * The third argument is not stored.
  */
 PopupView(GameUi game, int mode, int con)
 {
  this.game = game;
  this.text = null;
  this.mode = 0;
  this.counter = 0;
  this.selected = 0;
  this.lines = null;
  this.extra = 0;
  this.flags = 0;
  this.mode = mode;
  loadImages();
 }
 
 /**
  * For modes 6 and 8, which draw rows from lines.
  */
 PopupView(GameUi game, int mode, String[] lines) {
  this.game = game;
  this.text = null;
  this.mode = 0;
  this.counter = 0;
  this.selected = 0;
  this.lines = null;
  this.extra = 0;
  this.flags = 0;
  this.mode = mode;
  this.lines = lines;
  loadImages();
 }
 
 PopupView(GameUi game, int mode)
 {
  this.game = game;
  this.text = null;
  this.mode = 0;
  this.counter = 0;
  this.selected = 0;
  this.lines = null;
  this.extra = 0;
  this.flags = 0;
  this.mode = mode;
  loadImages();
 }
 
 // Frame images are shared by all popups and loaded once.
 private void loadImages()
 {
  // Index 5 is the arrow drawn near the bottom edge in most modes, and index 7 is the selection
  // marker.
  if(GameUi.popupImages==null)
  {
   GameUi.popupImages = new Image [8];
   GameUi.popupImages[0] = Resources.loadImage("sg2/shu");
   GameUi.popupImages[1] = Resources.loadImage("sg2/form1");
   GameUi.popupImages[2] = Resources.loadImage("sg2/form2");
   GameUi.popupImages[3] = Resources.loadImage("sg2/form3");
   GameUi.popupImages[4] = Resources.loadImage("sg2/form4");
   GameUi.popupImages[5] = Resources.loadImage("sg2/form5");
   GameUi.popupImages[6] = Resources.loadImage("sg2/form6");
   GameUi.popupImages[7] = Resources.loadImage("sg2/san");
  }
 }
 
 /**
  * The frame comes first: popupImages[1] is tiled four times at 3-pixel steps, transform 3 (rotate
  * 180) flips the lower copies of [3] and [4], and transform 5 (rotate 90) places the four corner
  * copies of [0], with anchor 24 (TOP|RIGHT) pinning the right-hand corners at x = 209.
  */
 final void paint(Graphics g)
 {
  g.drawImage(GameUi.popupImages[1], 32, 156, 0);
  g.drawImage(GameUi.popupImages[1], 32, 159, 0);
  g.drawImage(GameUi.popupImages[1], 32, 162, 0);
  g.drawImage(GameUi.popupImages[1], 32, 165, 0);
  g.drawImage(GameUi.popupImages[2], 32, 135, 0);
  g.drawImage(GameUi.popupImages[2], 32, 172, 0);
  g.drawImage(GameUi.popupImages[3], 32, 123, 0);
  g.drawRegion(GameUi.popupImages[3], 0, 0, GameUi.popupImages[3].getWidth(), GameUi.popupImages[3].getHeight(), 3, 32, 189, 0);
  g.drawImage(GameUi.popupImages[4], 32, 107, 0);
  g.drawRegion(GameUi.popupImages[4], 0, 0, GameUi.popupImages[4].getWidth(), GameUi.popupImages[4].getHeight(), 3, 32, 201, 0);
  g.drawImage(GameUi.popupImages[6], 32, 152, 0);
  g.drawImage(GameUi.popupImages[6], 32, 168, 0);
  g.drawRegion(GameUi.popupImages[0], 0, 0, GameUi.popupImages[0].getWidth(), GameUi.popupImages[0].getHeight(), 5, 32, 104, 0);
  g.drawRegion(GameUi.popupImages[0], 0, 0, GameUi.popupImages[0].getWidth(), GameUi.popupImages[0].getHeight(), 5, 209, 104, 24);
  g.drawRegion(GameUi.popupImages[0], 0, 0, GameUi.popupImages[0].getWidth(), GameUi.popupImages[0].getHeight(), 5, 32, 217, 0);
  g.drawRegion(GameUi.popupImages[0], 0, 0, GameUi.popupImages[0].getWidth(), GameUi.popupImages[0].getHeight(), 5, 209, 217, 24);
  switch(mode) {
  case 0:
   // Division binds before &, so this is (tick / 2) & 1: ticks 0 and 1 give 0, ticks 2 and 3 give
   // 1, so the arrow bobs by one pixel every two ticks.
   int imgHeight = GameCanvas.tick / 2 & 1;
   g.drawImage(GameUi.popupImages[5], 113, imgHeight + 203, 0);
   g.drawString("\u0431\u044b\u0442\u044c", 52, 188, 0);
   g.drawString("\u043d\u0435\u0442", 189, 188, 24);
   // The marker is mirrored by transform 2 and sits beside the left label at x = 37, or is
   // right-anchored at x = 174 for the right label.
   if(0 == selected)
    g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 37, 188, 0);
   else
    g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 174, 188, 24);
   // The message is drawn after the choices, starting at (35, 115).
   Resources.drawWrapped(g, text, 35, 115, 170);
   return;

  case 1: 
   // Nothing is drawn beyond the frame.
   counter++;
   return;

  case 4: 
   imgHeight = GameCanvas.tick / 2 & 1;
   g.drawImage(GameUi.popupImages[5], 113, imgHeight + 203, 0);
   // These two exact messages are drawn as a single line centred on x = 120: half the text width
   // is subtracted, so a 100-pixel string starts at x = 70.
   if(text.equals("\u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0438\u0435 \u0434\u0435\u043d\u0435\u0433") || text.equals("\u041f\u043e\u043a\u0443\u043f\u043a\u0430 \u0443\u0441\u043f\u0435\u0448\u043d\u044b\u043c"))
   {
	g.setColor(14609297);
    g.drawString(text, 120 - GameCanvas.font.stringWidth(text) / 2, 155, 0);
    return;
   }
   // These two messages wrap from x = 40 after the colour is set; the next check also wraps from x
   // = 40 but keeps the current colour, and every other message wraps from x = 45.
   if(text.equals("\u0426\u0437\u044f \u0431\u044b\u043b \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u043a\u043d\u0438\u0433\u0438, \u043c\u0435\u0441\u0442\u043e \u0434\u043b\u044f \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u0431\u043e\u0435\u0432\u043e\u0439 \u0432\u043e\u0441\u043a\u0440\u0435\u0441\u0435\u043d\u0438\u0435") || text.equals("\u041c\u0430\u0442\u0435\u0440\u0438\u0430\u043b \u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u043b\u044f \u0443\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0438\u044f \u0441\u0438\u043b\u044b \u043e\u0440\u0443\u0436\u0438\u044f \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043f\u043e\u0432\u044b\u0448\u0435\u043d"))
   {
    g.setColor(14609297);
    Resources.drawWrapped(g, text, 40, 125, 170);
    return;
   }
   if(text.equals("\u0414\u043e\u0441\u0442\u0438\u0433\u043d\u0443\u0442\u043e \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043e\u0440\u0443\u0436\u0438\u044f, \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u0440\u043e\u0434\u0430\u0439\u0442\u0435 \u043f\u043e \u043a\u0440\u0430\u0439\u043d\u0435\u0439 \u043c\u0435\u0440\u0435 \u043e\u0434\u043d\u043e \u043e\u0440\u0443\u0436\u0438\u0435."))
    Resources.drawWrapped(g, text, 40, 125, 170);
   else
    Resources.drawWrapped(g, text, 45, 125, 170);
   return;

  case 5: 
   // Drawn in whatever colour the Graphics already holds, because the frame code sets none.
   g.drawString(text, 120 - GameCanvas.font.stringWidth(text) / 2, 155, 0);
   return;

  case 6: 
    g.setColor(15348043);
    // Subtraction binds before >>, so x = (240 - width) / 2 centres each row on a 240-pixel width;
    // a 100-pixel row starts at 70. Rows are 20 pixels apart.
    g.drawString(lines[0], 240 - GameCanvas.font.stringWidth(lines[0]) >> 1, 155, 0);
    g.drawString(lines[1], 240 - GameCanvas.font.stringWidth(lines[1]) >> 1, 175, 0);
    g.drawString(lines[2], 240 - GameCanvas.font.stringWidth(lines[2]) >> 1, 195, 0);
    g.setColor(14609297);
    return;

  case 7: 
   g.setColor(15348043);
   // The title is centred as in mode 6. Each row below puts the old value right-anchored (anchor
   // 24) ending at x = 130 and the new value left-anchored (anchor 20) from x = 160, with an arrow
   // image at x = 138 between them.
   g.drawString("\u89d2\u8272\u5347\u7ea7", 240 - GameCanvas.font.stringWidth("\u89d2\u8272\u5347\u7ea7") >> 1, 113, 0);
   g.setColor(14609297);
   g.drawString("\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", 38, 133, 0);
   g.drawString("\u0416\u0438\u0437\u043d\u044c:", 38, 153, 0);
   g.drawString("\u0410\u0442\u0430\u043a\u0430:", 38, 173, 0);
   g.drawString("\u0417\u0430\u0449\u0438\u0442\u0430:", 38, 193, 0);
   // The old level is getLevel() - 1; the stat rows read index levelIndex - 1 for old values and
   // levelIndex for new ones.
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getLevel() - 1).toString(), 130, 133, 24);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getLevel()).toString(), 160, 133, 20);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getMaxHp(game.scene.hero.levelIndex - 1)).toString(), 130, 153, 24);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getMaxHp(game.scene.hero.levelIndex)).toString(), 160, 153, 20);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getAttack(game.scene.hero.levelIndex - 1)).toString(), 130, 173, 24);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getAttack(game.scene.hero.levelIndex)).toString(), 160, 173, 20);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getDefense(game.scene.hero.levelIndex - 1)).toString(), 130, 193, 24);
   g.drawString((new StringBuffer(String.valueOf("")))
        .append(game.scene.hero.getDefense(game.scene.hero.levelIndex)).toString(), 160, 193, 20);
   g.drawImage(game.scene.arrowImage, 138, 140, 20);
   g.drawImage(game.scene.arrowImage, 138, 160, 20);
   g.drawImage(game.scene.arrowImage, 138, 180, 20);
   g.drawImage(game.scene.arrowImage, 138, 200, 20);
   // The arrow here has no bobbing offset.
   g.drawImage(GameUi.popupImages[5], 114, 217, 0);
   break;

  case 8: 
   imgHeight = GameCanvas.tick / 2 & 1;
   g.setColor(15348043);
   // The title is built from three pieces, built again to measure its width, and centred with the
   // same (240 - width) >> 1 rule.
   g.drawString((new StringBuffer()).append("\u041d\u0430\u0433\u0440\u0430\u0434\u0430")
        .append(": \u0431\u0438\u0442\u044c \u043d\u0430\u0433\u0440\u0430\u0434\u0430")
        .append(" \u0413\u043e\u0441\u043f\u043e\u0434\u0430").toString(), 240 - GameCanvas.font.stringWidth((new StringBuffer()).append("\u041d\u0430\u0433\u0440\u0430\u0434\u0430").append(": \u0431\u0438\u0442\u044c \u043d\u0430\u0433\u0440\u0430\u0434\u0430").append(" \u0413\u043e\u0441\u043f\u043e\u0434\u0430").toString()) >> 1, 125, 20);
   g.setColor(14609297);
   g.drawString(lines[0], 240 - GameCanvas.font.stringWidth(lines[0]) >> 1, 182, 20);
   // The arrow sits at y = 217 plus the bobbing offset, lower than the 203 used by modes 0, 4, 10
   // and 11.
   g.drawImage(GameUi.popupImages[5], 114, imgHeight + 217, 0);
   return;

  case 9: 
   imgHeight = GameCanvas.tick / 2 & 1;
   g.drawString("\u041d\u0435\u0437\u0430\u0432\u0438\u0441\u0438\u043c\u043e \u043e\u0442 \u0442\u043e\u0433\u043e, \u0447\u0442\u043e\u0431\u044b \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0430\u0440\u0445\u0438\u0432", 240 - GameCanvas.font.stringWidth("\u041d\u0430\u0447\u043d\u0438\u0442\u0435 \u0443\u0434\u0430\u043b\u044f\u0442\u044c \u0430\u0440\u0445\u0438\u0432") >> 1, 125, 20);
   g.drawString(" \u043d\u0430\u0447\u0430\u0442\u044c \u043d\u043e\u0432\u0443\u044e \u0438\u0433\u0440\u0443?", 240 - GameCanvas.font.stringWidth(" \u043d\u0430\u0447\u0430\u0442\u044c \u043d\u043e\u0432\u0443\u044e \u0438\u0433\u0440\u0443?") >> 1, 145, 20);
   // Both labels are left-anchored, at x = 60 and 180, while the marker uses the same positions as
   // mode 0.
   g.drawString("\u0431\u044b\u0442\u044c", 60, 190, 0);
   g.drawString("\u043d\u0435\u0442", 180, 190, 0);
   if(0 == selected)
    g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 37, 188, 0);
   else
    g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 174, 188, 24);
   g.drawImage(GameUi.popupImages[5], 114, imgHeight + 203, 0);
   return;

  case 10: 
   imgHeight = GameCanvas.tick / 2 & 1;
   g.drawImage(GameUi.popupImages[5], 113, imgHeight + 203, 0);
   g.drawString("\u0431\u044b\u0442\u044c", 52, 188, 0);
   g.drawString("\u043d\u0435\u0442", 189, 188, 24);
   // Same as mode 0 except that the right marker is anchored at x = 164 instead of 174.
   if(0 == selected)
    g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 37, 188, 0);
   else
    g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 164, 188, 24);
   Resources.drawWrapped(g, text, 35, 115, 170);
   return;

  case 11: 
   String str = "";
   g.setColor(14609297);
   g.drawString((new StringBuffer(String.valueOf(str))).append(",\u53ef\u4ee5\u5728").toString(), 240 - GameCanvas.font.stringWidth("\u042e. \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043b\u0435\u0434, \u0432\u044b \u043c\u043e\u0436\u0435\u0442\u0435") >> 1, 125, 20);
   g.drawString("\u042d\u043a\u0440\u0430\u043d \u043d\u0430\u0432\u044b\u043a \u043e\u0442\u0431\u043e\u0440\u0430, \u0432\u044b\u0431\u0440\u0430\u0442\u044c", 240 - GameCanvas.font.stringWidth("\u042d\u043a\u0440\u0430\u043d \u043d\u0430\u0432\u044b\u043a \u043e\u0442\u0431\u043e\u0440\u0430, \u0432\u044b\u0431\u0440\u0430\u0442\u044c") >> 1, 145, 20);
   imgHeight = GameCanvas.tick / 2 & 1;
   g.drawImage(GameUi.popupImages[5], 113, imgHeight + 203, 0);
   return;

  case 12: 
   // The skill id comes from the current stage id and the hero's item at equipIndex; it is stored
   // in game.lastSkill on every paint and indexes SkillNames.names, so it must fall within that
   // array.
   int typeId = SkillTable.lookup(game.scene.stage.getId(), game.scene.hero.equipment[game.scene.hero.equipIndex]);
   game.lastSkill = typeId;
   g.setColor(14609297);
   g.drawString((new StringBuffer()).append("\u043f\u043e\u043b\u0443\u0447\u0430\u0442\u044c").append(SkillNames.names[typeId]).append(",\u53ef\u4ee5\u5728").toString(), 240 - GameCanvas.font.stringWidth("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0441\u0431\u043e\u0440\u0430 \u0433\u0430\u0437\u0430, \u0432\u044b \u043c\u043e\u0436\u0435\u0442\u0435") >> 1, 125, 20);
   g.drawString("\u042d\u043a\u0440\u0430\u043d \u043d\u0430\u0432\u044b\u043a \u043e\u0442\u0431\u043e\u0440\u0430, \u0432\u044b\u0431\u0440\u0430\u0442\u044c", 240 - GameCanvas.font.stringWidth("\u042d\u043a\u0440\u0430\u043d \u043d\u0430\u0432\u044b\u043a \u043e\u0442\u0431\u043e\u0440\u0430, \u0432\u044b\u0431\u0440\u0430\u0442\u044c") >> 1, 145, 20);
   return;

  case 13: 
   String obj = "\u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u043f\u0440\u043e\u0434\u0430\u043d\u043d\u044b\u0445 \u0442\u043e\u0432\u0430\u0440\u043e\u0432";
   g.drawString("\u043e\u043f\u0440\u0435\u0434\u0435\u043b\u044f\u0442\u044c", 52, 188, 0);
   g.drawString("\u0432\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u0438\u0435", 189, 188, 24);
   // Two markers, one mirrored by transform 2, flank the quantity drawn at (150, 126).
   g.drawImage(GameUi.popupImages[7], 130, 128, 0);
   g.drawRegion(GameUi.popupImages[7], 0, 0, GameUi.popupImages[7].getWidth(), GameUi.popupImages[7].getHeight(), 2, 180, 128, 24);
   Resources.drawWrapped(g, obj, 45, 125, 170);
   g.setColor(14609297);
   // The sell counts are refreshed on every paint before one is shown: sellMode 1 shows
   // sellCounts[0], and any other sellMode shows sellCounts[1].
   game.updateSellCounts();
   if(game.sellMode == 1)
   {
    g.drawString((new StringBuffer(String.valueOf(""))).append(game.sellCounts[0]).toString(), 150, 126, 0);
   } else
   {
    g.drawString((new StringBuffer(String.valueOf(""))).append(game.sellCounts[1]).toString(), 150, 126, 0);
   }
   // The arrow here has no bobbing offset.
   g.drawImage(GameUi.popupImages[5], 113, 203, 0);
   return;
  }
 }
}
