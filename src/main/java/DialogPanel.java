/*
 * Draws a modal dialog box: a frame assembled from shared images, then one of several content
 * layouts chosen by the numeric type. The constructors differ only in whether they fill text or
 * options; each resets the other fields and calls loadImages, which fills the static image array
 * on GameView the first time any panel is built. paint reads text, options, selected and yOffset,
 * and for some types reads hero stats and sell counts from the owning GameView. One layout also
 * writes owner.pendingItem, so painting is not free of side effects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DialogPanel
{
	/**
	 * Read by types 0, 4, 5 and 10, which call methods on it, so it must be non-null for them;
	 * only the constructor taking a String sets it, though other code in the package may assign it
	 * later.
	 */
	String		text;
	/**
	 * Selects the layout in paint; values with no case, such as 2 or 3, draw only the frame.
	 */
	int			type;
	private int	animCounter;
	/**
	 * 0 puts the marker image beside the left choice; any other value puts it beside the right
	 * one.
	 */
	int			selected;
	/**
	 * Type 6 reads entries 0 to 2 and type 8 reads entry 0, so the array needs at least that many
	 * elements for those types.
	 */
	private String[]	options;
	/**
	 * Each constructor sets this to 5. Most layouts subtract it, so a label at 188 lands at 183,
	 * while type 7 adds it.
	 */
	private int			yOffset;
	private int			cursor;
	/**
	 * Per-instance, unlike the shared frame images, and filled only on the first type 7 paint.
	 */
	private Image[]		jobIcons;
	/**
	 * Stays false from construction until paint runs.
	 */
	boolean				confirmable;

	private final GameView owner;

	/**
	 * The only constructor that fills text, so use it for types that read text.
	 */
	DialogPanel(final GameView owner, final String text, final int state)
	{
		this.owner = owner;
		this.text = null;
		this.type = 0;
		this.animCounter = 0;
		this.selected = 0;
		this.options = null;
		this.yOffset = 5;
		this.cursor = 0;
		this.confirmable = false;
		this.text = text;
		this.type = state;
		this.loadImages();
	}

	/**
	 * Leaves text and options null, so it suits only layouts that read neither.
	 */
	DialogPanel(final GameView owner, final int state, final int n) {
		this.owner = owner;
		this.text = null;
		this.type = 0;
		this.animCounter = 0;
		this.selected = 0;
		this.options = null;
		this.yOffset = 5;
		this.cursor = 0;
		this.confirmable = false;
		this.type = state;
		this.loadImages();
	}

	/**
	 * Keeps the caller's array itself, so changes to its entries show on the next paint.
	 */
	DialogPanel(final GameView owner, final int state, final String[] options) {
		this.owner = owner;
		this.text = null;
		this.type = 0;
		this.animCounter = 0;
		this.selected = 0;
		this.options = null;
		this.yOffset = 5;
		this.cursor = 0;
		this.confirmable = false;
		this.type = state;
		this.options = options;
		this.loadImages();
	}

	/**
	 * Same result as the two-int constructor: no text and no options.
	 */
	DialogPanel(final GameView owner, final int state) {
		this.owner = owner;
		this.text = null;
		this.type = 0;
		this.animCounter = 0;
		this.selected = 0;
		this.options = null;
		this.yOffset = 5;
		this.cursor = 0;
		this.confirmable = false;
		this.type = state;
		this.loadImages();
	}

	/**
	 * The images live in a static array on GameView, so only the first panel loads them and later
	 * panels reuse them. confirmable is cleared so the panel reads as not yet painted until paint
	 * runs.
	 */
	private void loadImages() {
		if (GameView.dialogImages == null) {
			GameView.dialogImages = new Image[8];
			GameView.dialogImages[0] = GraphicsUtil.loadImage("sg2/shu");
			GameView.dialogImages[1] = GraphicsUtil.loadImage("sg2/form1");
			GameView.dialogImages[2] = GraphicsUtil.loadImage("sg2/form2");
			GameView.dialogImages[3] = GraphicsUtil.loadImage("sg2/form3");
			GameView.dialogImages[4] = GraphicsUtil.loadImage("sg2/form4");
			GameView.dialogImages[5] = GraphicsUtil.loadImage("sg2/form5");
			GameView.dialogImages[6] = GraphicsUtil.loadImage("sg2/form6");
			GameView.dialogImages[7] = GraphicsUtil.loadImage("sg2/san");
		}
		this.confirmable = false;
	}

	/**
	 * Draws the frame first and the content after, so the content lies on top of the frame pieces.
	 */
	final void paint(final Graphics graphics) {
		this.confirmable = true;
		// Tiles image 1 eight times, 3 pixels apart, from y 156 to 177 to fill the middle band of
		// the frame.
		graphics.drawImage(GameView.dialogImages[1], 32, 156, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 159, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 162, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 165, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 168, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 171, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 174, 0);
		graphics.drawImage(GameView.dialogImages[1], 32, 177, 0);
		graphics.drawImage(GameView.dialogImages[2], 32, 135, 0);
		graphics.drawImage(GameView.dialogImages[2], 32, 184, 0);
		graphics.drawImage(GameView.dialogImages[3], 32, 123, 0);
		// Transform 3 rotates the piece 180 degrees, so one image serves both the top edge at 123
		// and the bottom edge at 201.
		graphics.drawRegion(GameView.dialogImages[3], 0, 0,
				GameView.dialogImages[3].getWidth(),
				GameView.dialogImages[3].getHeight(), 3, 32, 201, 0);
		graphics.drawImage(GameView.dialogImages[4], 32, 107, 0);
		graphics.drawRegion(GameView.dialogImages[4], 0, 0,
				GameView.dialogImages[4].getWidth(),
				GameView.dialogImages[4].getHeight(), 3, 32, 213, 0);
		graphics.drawImage(GameView.dialogImages[6], 32, 152, 0);
		graphics.drawImage(GameView.dialogImages[6], 32, 180, 0);
		// Transform 5 rotates the corner image 90 degrees. The two right-hand corners use anchor
		// 24 (top and right), so their right edge sits at x 209.
		graphics.drawRegion(GameView.dialogImages[0], 0, 0,
				GameView.dialogImages[0].getWidth(),
				GameView.dialogImages[0].getHeight(), 5, 32, 104, 0);
		graphics.drawRegion(GameView.dialogImages[0], 0, 0,
				GameView.dialogImages[0].getWidth(),
				GameView.dialogImages[0].getHeight(), 5, 209, 104, 24);
		graphics.drawRegion(GameView.dialogImages[0], 0, 0,
				GameView.dialogImages[0].getWidth(),
				GameView.dialogImages[0].getHeight(), 5, 32, 229, 0);
		graphics.drawRegion(GameView.dialogImages[0], 0, 0,
				GameView.dialogImages[0].getWidth(),
				GameView.dialogImages[0].getHeight(), 5, 209, 229, 24);
		switch (this.type) {
		case 0: {
			// The length test runs first, so a text of six characters or fewer takes the compact
			// layout even if it contains the substring tested next.
			if (this.text.length() <= 6) {
				graphics.drawString("是", 52, 188 - this.yOffset, 0);
				graphics.drawString("否", 189, 188 - this.yOffset, 24);
				if (0 == this.selected) {
					// Transform 2 mirrors the marker. On the right side, anchor 24 pins its right
					// edge at x 164, next to the second label, which is itself right-anchored at
					// 189.
					graphics.drawRegion(GameView.dialogImages[7], 0, 0,
							GameView.dialogImages[7].getWidth(),
							GameView.dialogImages[7].getHeight(), 2, 37,
							188 - this.yOffset, 0);
				} else {
					graphics.drawRegion(GameView.dialogImages[7], 0, 0,
							GameView.dialogImages[7].getWidth(),
							GameView.dialogImages[7].getHeight(), 2, 164,
							188 - this.yOffset, 24);
				}
				GraphicsUtil.drawWrapped(graphics, this.text, 50, 145, 150);
				return;
			}
			// Texts containing this substring get a taller box starting at y 112, with the choices
			// lower, at 208.
			if (this.text.indexOf("升级费用") != -1) {
				graphics.drawString("是", 52, 208 - this.yOffset, 0);
				graphics.drawString("否", 199, 208 - this.yOffset, 24);
				if (0 == this.selected) {
					graphics.drawRegion(GameView.dialogImages[7], 0, 0,
							GameView.dialogImages[7].getWidth(),
							GameView.dialogImages[7].getHeight(), 2, 37,
							211 - this.yOffset, 0);
				} else {
					graphics.drawRegion(GameView.dialogImages[7], 0, 0,
							GameView.dialogImages[7].getWidth(),
							GameView.dialogImages[7].getHeight(), 2, 174,
							211 - this.yOffset, 24);
				}
				GraphicsUtil.drawWrapped(graphics, this.text, 40, 112, 170);
				return;
			}
			// Any other text longer than six characters uses a middle layout, with the choices at
			// 198 and the text at 115.
			graphics.drawString("是", 52, 198 - this.yOffset, 0);
			graphics.drawString("否", 199, 198 - this.yOffset, 24);
			if (0 == this.selected) {
				graphics.drawRegion(GameView.dialogImages[7], 0, 0,
						GameView.dialogImages[7].getWidth(),
						GameView.dialogImages[7].getHeight(), 2, 37,
						201 - this.yOffset, 0);
			} else {
				graphics.drawRegion(GameView.dialogImages[7], 0, 0,
						GameView.dialogImages[7].getWidth(),
						GameView.dialogImages[7].getHeight(), 2, 174,
						201 - this.yOffset, 24);
			}
			GraphicsUtil.drawWrapped(graphics, this.text, 40, 115, 170);
			return;
		}
		case 1: {
			// Draws only the frame and advances the counter once per paint.
			++this.animCounter;
			return;
		}
		case 4: {
			// Exact string matches choose the layout. Only the first two branches set the colour;
			// the others draw in whatever colour the Graphics already holds.
			if (this.text.equals("金钱不足")
					|| this.text.equals("购买成功")) {
				graphics.setColor(14609297);
				graphics.drawString(this.text,
						120 - SpriteUtil.smallFont.stringWidth(this.text) / 2,
						155 - this.yOffset, 0);
				return;
			}
			if (this.text.equals("已自动使用遁甲书，原地复活继续战斗")
					|| this.text.equals("材料充足时可升级武器增加威力")) {
				graphics.setColor(14609297);
				GraphicsUtil.drawWrapped(graphics, this.text, 40,
						125 - this.yOffset, 170);
				return;
			}
			if (this.text.equals(GameView.WEAPON_LIMIT)) {
				GraphicsUtil.drawWrapped(graphics, this.text, 35, 125, 170);
				return;
			}
			GraphicsUtil.drawWrapped(graphics, this.text, 40, 125, 170);
			return;
		}
		case 5: {
			// Centres on x 120: a 60-pixel-wide string starts at 120 - 30 = 90.
			graphics.drawString(this.text,
					120 - SpriteUtil.smallFont.stringWidth(this.text) / 2,
					155 - this.yOffset, 0);
			return;
		}
		case 6: {
			graphics.setColor(15348043);
			// Subtraction binds tighter than the shift, so this is (240 - width) / 2; a width of
			// 48 gives 96, centring each line across a 240-pixel width.
			graphics.drawString(this.options[0],
					240 - SpriteUtil.smallFont.stringWidth(this.options[0]) >> 1,
					155 - this.yOffset, 0);
			graphics.drawString(this.options[1],
					240 - SpriteUtil.smallFont.stringWidth(this.options[1]) >> 1,
					175 - this.yOffset, 0);
			graphics.drawString(this.options[2],
					240 - SpriteUtil.smallFont.stringWidth(this.options[2]) >> 1,
					195 - this.yOffset, 0);
			graphics.setColor(14609297);
			return;
		}
		case 7: {
			graphics.setColor(15348043);
			graphics.drawString("角色升级",
					240 - SpriteUtil.smallFont.stringWidth("角色升级") >> 1, 111, 0);
			graphics.setColor(14609297);
			// Loaded on first use and kept on this panel, so later repaints skip the loads.
			if (null == this.jobIcons) {
				this.jobIcons = new Image[4];
				this.jobIcons[0] = GraphicsUtil.loadImage("sg2/dj1");
				this.jobIcons[1] = GraphicsUtil.loadImage("sg2/sm1");
				this.jobIcons[2] = GraphicsUtil.loadImage("sg2/gj1");
				this.jobIcons[3] = GraphicsUtil.loadImage("sg2/fg1");
			}
			// Four icons, 22 pixels apart, at y 136, 158, 180 and 202, line up with the four stat
			// rows.
			for (int i = 0; i < 4; ++i) {
				graphics.drawImage(this.jobIcons[i], 40, 136 + i * 22, 0);
			}
			// The left column at x 105 shows the entries before the current ones and the right
			// column at x 155 the current ones. hero.level and hero.shownLevel must therefore be at
			// least 1 here.
			SpriteUtil
					.drawNumber(graphics, this.owner.game.numImg,
							this.owner.game.hero.level - 1, 105, 133
									+ this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero.level, 155, 133
							+ this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero
							.maxHpAt(this.owner.game.hero.shownLevel - 1), 105, 155
							+ this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero
							.maxHpAt(this.owner.game.hero.shownLevel), 155, 155
							+ this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero
							.attackAt(this.owner.game.hero.shownLevel - 1), 105,
					177 + this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero.attackAt(this.owner.game.hero.shownLevel),
					155, 177 + this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero
							.defenceAt(this.owner.game.hero.shownLevel - 1), 105,
					199 + this.yOffset, 7, 10);
			SpriteUtil.drawNumber(graphics, this.owner.game.numImg,
					this.owner.game.hero
							.defenceAt(this.owner.game.hero.shownLevel), 155,
					199 + this.yOffset, 7, 10);
			// Integer division makes yOffset / 2 equal 2, so the arrows sit at 142, 162, 182 and
			// 202, between the two number columns.
			graphics.drawImage(this.owner.game.arrowImg, 128, 140
					+ this.yOffset / 2, 20);
			graphics.drawImage(this.owner.game.arrowImg, 128, 160
					+ this.yOffset / 2, 20);
			graphics.drawImage(this.owner.game.arrowImg, 128, 180
					+ this.yOffset / 2, 20);
			graphics.drawImage(this.owner.game.arrowImg, 128, 200
					+ this.yOffset / 2, 20);
			return;
		}
		case 8: {
			graphics.setColor(15348043);
			graphics.drawString("悬赏：",
					240 - SpriteUtil.smallFont.stringWidth("悬赏：") >> 1, 115, 20);
			graphics.drawString("击败主将奖励",
					240 - SpriteUtil.smallFont.stringWidth("击败主将奖励") >> 1, 147, 20);
			graphics.setColor(14609297);
			graphics.drawString(this.options[0],
					240 - SpriteUtil.smallFont.stringWidth(this.options[0]) >> 1,
					192, 20);
			return;
		}
		case 9: {
			// The centring width is measured on a different string from the one drawn, so the line
			// is placed by that string's width.
			graphics.drawString("是否删除存档",
					240 - SpriteUtil.smallFont.stringWidth("开始删除存档") >> 1, 125
							- this.yOffset, 20);
			graphics.drawString("并开始新游戏？",
					240 - SpriteUtil.smallFont.stringWidth("并开始新游戏？") >> 1, 143, 20);
			graphics.drawString("是", 60, 190 - this.yOffset, 0);
			graphics.drawString("否", 180, 190 - this.yOffset, 0);
			// Unlike type 0, this case returns right after drawing the marker, since there is no
			// text block to wrap below.
			if (0 == this.selected) {
				graphics.drawRegion(GameView.dialogImages[7], 0, 0,
						GameView.dialogImages[7].getWidth(),
						GameView.dialogImages[7].getHeight(), 2, 37,
						188 - this.yOffset, 0);
				return;
			}
			graphics.drawRegion(GameView.dialogImages[7], 0, 0,
					GameView.dialogImages[7].getWidth(),
					GameView.dialogImages[7].getHeight(), 2, 174,
					188 - this.yOffset, 24);
			return;
		}
		case 10: {
			graphics.drawString("是", 52, 188 - this.yOffset, 0);
			graphics.drawString("否", 189, 188 - this.yOffset, 24);
			if (0 == this.selected) {
				graphics.drawRegion(GameView.dialogImages[7], 0, 0,
						GameView.dialogImages[7].getWidth(),
						GameView.dialogImages[7].getHeight(), 2, 37,
						188 - this.yOffset, 0);
			} else {
				graphics.drawRegion(GameView.dialogImages[7], 0, 0,
						GameView.dialogImages[7].getWidth(),
						GameView.dialogImages[7].getHeight(), 2, 164,
						188 - this.yOffset, 24);
			}
			// Here the wrapped text also moves up by yOffset, to 140, while type 0's short layout
			// keeps it at 145.
			GraphicsUtil.drawWrapped(graphics, this.text, 50, 145
					- this.yOffset, 150);
			return;
		}
		case 11: {
			final String s = "获得冰玉";
			graphics.setColor(14609297);
			// The third line takes its x from the width of the second line's string, so those two
			// lines share a left edge.
			graphics.drawString(s + ",可以在",
					240 - SpriteUtil.smallFont.stringWidth("获得冰玉,可以在") >> 1,
					125 - this.yOffset, 20);
			graphics.drawString("技能选择界面里",
					240 - SpriteUtil.smallFont.stringWidth("技能选择界面里") >> 1,
					145 - this.yOffset, 20);
			graphics.drawString("选择",
					240 - SpriteUtil.smallFont.stringWidth("技能选择界面里") >> 1,
					165 - this.yOffset, 20);
			return;
		}
		case 13: {
			final String s = "卖出数量";
			graphics.drawString("确定", 52, 188 - this.yOffset, 0);
			graphics.drawString("返回", 189, 188 - this.yOffset, 24);
			// Two copies of the marker, one unmirrored at x 130 and one mirrored and
			// right-anchored at 180, bracket the count drawn at x 150.
			graphics.drawImage(GameView.dialogImages[7], 130,
					128 - this.yOffset, 0);
			graphics.drawRegion(GameView.dialogImages[7], 0, 0,
					GameView.dialogImages[7].getWidth(),
					GameView.dialogImages[7].getHeight(), 2, 180,
					128 - this.yOffset, 24);
			GraphicsUtil.drawWrapped(graphics, s, 45, 125 - this.yOffset, 170);
			graphics.setColor(14609297);
			// Clamped before it is read, so the number shown is already within the range that
			// clampSellCount enforces.
			this.owner.clampSellCount();
			// Mode 1 shows counts[0]; every other mode shows counts[1].
			if (this.owner.mode == 1) {
				graphics.drawString("" + this.owner.counts[0], 150,
						126 - this.yOffset, 0);
			} else {
				graphics.drawString("" + this.owner.counts[1], 150,
						126 - this.yOffset, 0);
			}
			graphics.drawImage(GameView.dialogImages[5], 113,
					203 - this.yOffset, 0);
			break;
		}
		case 12: {
			// Writes the skill in the hero's new slot into owner.pendingItem on every paint. The
			// result must also be a valid index into ItemNames.names.
			final int picked = Picker.skillOf(
					this.owner.game.hero.skills[this.owner.game.hero.newSkillSlot]);
			this.owner.pendingItem = picked;
			graphics.setColor(14609297);
			// The x comes from a fixed sample string, not the drawn one, so names of other widths
			// shift the line off centre.
			graphics.drawString("获得" + ItemNames.names[picked] + ",可以在",
					240 - SpriteUtil.smallFont.stringWidth("获得聚气,可以在") >> 1,
					125 - this.yOffset, 20);
			graphics.drawString("技能选择界面里选择",
					240 - SpriteUtil.smallFont.stringWidth("技能选择界面里选择") >> 1,
					145 - this.yOffset, 20);
			break;
		}
		default:
			break;
		}
	}
}
