import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screens of the game outside the battle field: SpriteUtil.run calls one update method per
 * frame for the current state and paint calls the matching paint method. Screen changes go through
 * game.setPendingState; showPanel sets the frame the screen is drawn in.
 */
final class GameView
{
    final SpriteUtil game;
    static Image[] dialogImages = null;
    ScrollText messageBox;
    DialogPanel dialog = null;
    Panel frame = null;
    Panel altFrame = null;
    boolean challengeMode = false;
    boolean highQuality = false;
    boolean tutorialOn = true;
    Image[] skillYImgs = null;
    Image[] skillS0Imgs = null;
    Image[] skillS1Imgs = null;
    Image heroPortrait = null;
    int previewDepth = -20;
    boolean equipDialog = false;
    int warehouseTab = 0;
    int shopStep = 0;
    int upgradeStep = 0;
    int skillDialogOpen = 0;
    int selectedSkill = 0;
    int loadProgress = 0;
    String[] overlayLines = new String[3];
    private int overlayX, overlayY, overlayTicks, overlayColor;
    SystemMenu systemMenu = new SystemMenu();
    int systemIndex = 0;
    int systemSelection = 0;
    boolean showNotice = false;
    int pendingItem = 0;
    /** 1 while the sell-count dialog shows the number chosen, counts[0]; else it shows the stock, counts[1]. */
    int mode = 0;
    int[] counts = new int[2];
    /** The state a purchase offer returns to. */
    int returnState = 0;
    boolean keepOpen = false;
    private int splashTicks = 0;

    GameView(SpriteUtil game)
    {
        this.game = game;
        this.messageBox = new ScrollText(this);
        game.arrowImg = GraphicsUtil.loadImage("run/sj");
    }

    /** Shows the panel of a screen; altFrame is its second page where the panel has one. */
    final void showPanel(String name)
    {
        this.frame = new Panel(name);
        this.altFrame = new Panel(name + "_1");
    }

    /** The splash, until a key or 20 frames; state 0 has no update case, so it moves on here. */
    final void paintSplash(Graphics g)
    {
        SpriteUtil.clearScreen(g);
        g.setColor(16760360);
        String title = "\u4e09\u56fd";
        g.drawString(title, 240 - SpriteUtil.smallFont.stringWidth(title) >> 1, 150, 0);
        this.splashTicks += 1;
        if ((this.splashTicks > 20 || KeyBuffer.take(-1)) && this.game.getPendingState() == -1) {
            this.game.setPendingState(126);
        }
    }

    /** The loading bar: progress 0 to 19 over 200 px. */
    final void paintProgress(Graphics g, int progress)
    {
        g.setColor(14609297);
        String text = "\u8f7d\u5165\u4e2d...";
        g.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 140, 0);
        g.drawRect(20, 160, 200, 6);
        g.fillRect(20, 160, Math.min(progress, 19) * 200 / 19, 6);
    }

    final void resetMenu()
    {
        this.dialog = null;
        this.challengeMode = false;
        this.game.introTick = 0;
    }

    final void getCurState()
    {
    }

    /** The skills' descriptions, one a line of /skill/info.txt in the order of ItemNames.names. */
    String[] skillTexts = null;

    final void loadSkillTexts()
    {
        // Battle setup calls this after the skill images load; the skill screens call it as well,
        // since they can open before the first battle.
        if (this.skillTexts == null) {
            this.skillTexts = GraphicsUtil.readLines(getClass().getResourceAsStream("/skill/info.txt"));
        }
    }

    /** Lines shown for a while over the battle, from showLines. */
    final void paintOverlay(Graphics g)
    {
        if (this.overlayTicks <= 0) {
            return;
        }
        this.overlayTicks -= 1;
        g.setColor(this.overlayColor);
        for (int i = 0; i < this.overlayLines.length; i++) {
            if (this.overlayLines[i] != null) {
                g.drawString(this.overlayLines[i], this.overlayX, this.overlayY + i * 18, 0);
            }
        }
    }

    final void showLines(String[] lines, int x, int y, int seconds, int color)
    {
        for (int i = 0; i < lines.length && i < this.overlayLines.length; i++) {
            this.overlayLines[i] = lines[i];
        }
        this.overlayX = x;
        this.overlayY = y;
        this.overlayTicks = seconds * 10;
        this.overlayColor = color;
    }

    /** The cursor row of the list screens (equipment, warehouse, shops, upgrade, skills). */
    int itemIndex = 0;

    final void clampSellCount()
    {
        // counts[1] is the stock of the material under the cursor and counts[0] the number to
        // sell, kept between 1 and that stock.
        this.counts[1] = this.game.hero.materials[this.itemIndex];
        if (this.counts[0] > this.counts[1]) {
            this.counts[0] = this.counts[1];
        }
        if (this.counts[0] < 1) {
            this.counts[0] = 1;
        }
    }

    /** The "金钱不足" message over a purchase; the purchase flow paints it and closes it on the next key. */
    final void showShortOfCoins()
    {
        this.dialog = new DialogPanel(this, "金钱不足", 4);
    }

    /**
     * The title menu: left and right move through the eight entries once the menu shows, and '5'
     * or the left soft key runs the entry. menuIndex 8 (delete the save for a new game?) and 9
     * (exit?) hold a yes/no dialog instead: left and right pick, '5' or -6 takes the pick, -7 is
     * no.
     */
    final void updateTitle()
    {
        if (this.game.introTick <= 95) {
            // Keys pressed during the intro do not act on the menu after it.
            KeyBuffer.clear();
            return;
        }
        if (this.dialog != null) {
            updateTitleDialog();
        } else if (KeyBuffer.take(16)) {
            this.game.menuIndex = (this.game.menuIndex + 7) % 8;
        } else if (KeyBuffer.take(64)) {
            this.game.menuIndex = (this.game.menuIndex + 1) % 8;
        } else if (KeyBuffer.take(32 | 1024)) {
            runTitleEntry();
        }
    }

    private void runTitleEntry()
    {
        switch (this.game.menuIndex) {
            case 0:
                // A save is only deleted after the player says yes to the type 9 question.
                if (this.game.saveData.hasSave) {
                    this.game.menuIndex = 8;
                    this.dialog = new DialogPanel(this, 9);
                } else {
                    startNewGame();
                }
                break;
            case 1:
                // Without a save there is nothing to continue, so the title stays.
                if (this.game.saveData.load(this.game, this.game.hero)) {
                    this.game.hero.setModel(this.game.hero.heroType);
                    this.game.hero.loadModel();
                    openStageSelect();
                }
                break;
            case 2:
                // Any mode but 0 makes battle setup run the teaching battle as state 125.
                SpriteUtil.setMode(1);
                this.game.setPendingState(99);
                break;
            case 3:
                showPanel("sz");
                this.game.setPendingState(9);
                break;
            case 4:
                showPanel("bz");
                this.game.setPendingState(6);
                break;
            case 5:
                showPanel("gy");
                this.game.setPendingState(8);
                break;
            case 6:
                GameCenter.open(this.game.midlet);
                break;
            default:
                this.game.menuIndex = 9;
                this.dialog = new DialogPanel(this, "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 0);
                break;
        }
    }

    private void updateTitleDialog()
    {
        if (KeyBuffer.take(16)) {
            this.dialog.selected = 0;
        } else if (KeyBuffer.take(64)) {
            this.dialog.selected = 1;
        }
        boolean yes;
        if (KeyBuffer.take(2048)) {
            yes = false;
        } else if (this.dialog.confirmable && KeyBuffer.take(32 | 1024)) {
            yes = this.dialog.selected == 0;
        } else {
            return;
        }
        int asked = this.game.menuIndex;
        this.dialog = null;
        this.game.menuIndex = asked == 8 ? 0 : 7;
        if (yes && asked == 8) {
            startNewGame();
        } else if (yes) {
            this.game.music.stop();
            this.game.midlet.destroyApp(true);
        }
    }

    /** A new game: the save goes, and the player picks the hero. */
    private void startNewGame()
    {
        this.game.saveData.newGame(this.game);
        this.game.hero.hide();
        this.game.hero.heroType = 0;
        this.game.hero.setModel(0);
        showPanel("wjxz");
        this.game.setPendingState(18);
    }

    final void updateAbout()
    {
        updateTextPage(3);
    }

    /** The open text page: its lines wrapped to the frame, the panel code read, the page shown. */
    private String[] textLines = null;
    private String textPanel = null;
    int textPage = 0;
    private static final int TEXT_ROWS = 12;

    /**
     * A text page (help "bz", about "gy"): the text of "/" + panel code + ".txt" is read when the
     * page opens, up and down turn the page, -7 leaves for the given state.
     */
    private void updateTextPage(int back)
    {
        if (!this.frame.name.equals(this.textPanel)) {
            this.textPanel = this.frame.name;
            String[] text = GraphicsUtil.readLines(getClass().getResourceAsStream("/" + this.textPanel + ".txt"));
            this.textLines = wrap(text, 200);
            this.textPage = 0;
        }
        int pages = (this.textLines.length + TEXT_ROWS - 1) / TEXT_ROWS;
        if (KeyBuffer.take(4) && this.textPage > 0) {
            this.textPage -= 1;
        } else if (KeyBuffer.take(256) && this.textPage < pages - 1) {
            this.textPage += 1;
        } else if (KeyBuffer.take(2048)) {
            // The next visit reads the text again from its first page.
            this.textPanel = null;
            back(back);
        }
    }

    /** Splits lines so that each fits width pixels. */
    private static String[] wrap(String[] lines, int width)
    {
        java.util.Vector out = new java.util.Vector();
        for (int i = 0; i < lines.length; i++) {
            String[] parts = GraphicsUtil.wrap(lines[i], width);
            for (int k = 0; k < parts.length; k++) {
                out.addElement(parts[k]);
            }
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    private void paintTextPage(Graphics g)
    {
        if (this.textLines == null || !this.frame.name.equals(this.textPanel)) {
            return;
        }
        g.setColor(14609297);
        int first = this.textPage * TEXT_ROWS;
        for (int i = first; i < this.textLines.length && i < first + TEXT_ROWS; i++) {
            g.drawString(this.textLines[i], 20, 36 + (i - first) * 20, 0);
        }
        int pages = (this.textLines.length + TEXT_ROWS - 1) / TEXT_ROWS;
        String page = (this.textPage + 1) + "/" + pages;
        g.drawString(page, 240 - SpriteUtil.smallFont.stringWidth(page) >> 1, 290, 0);
    }

    /** The last challenge: 0 none yet, 1 won, 2 lost; the arena shows it. */
    int arenaResult = 0;

    /**
     * The arena (state 20, zc), an entry of the system menu: '5' or the left soft key starts a
     * challenge, right soft goes back to the system menu; after a challenge, which took the place of
     * any battle, to campaign select's (26).
     */
    final void updateArena()
    {
        if (KeyBuffer.take(32 | 1024)) {
            this.game.battle.startChallenge();
        } else if (KeyBuffer.take(2048)) {
            showPanel("xt");
            this.game.setPendingState(this.arenaResult == 0 ? this.menuState : 26);
            this.arenaResult = 0;
        }
    }

    /** Help from the title (6) or the first system menu (17); state 35 is settings and skips it. */
    final void updateHelpPage()
    {
        if (SpriteUtil.state != 35) {
            updateTextPage(SpriteUtil.state == 6 ? 3 : 15);
        }
    }

    /** Help from the second system menu. */
    final void updateHelpPageExtra()
    {
        updateTextPage(26);
    }

    /** '5' or the left soft key goes on from a result screen. */
    private static boolean confirmed()
    {
        return KeyBuffer.take(32) | KeyBuffer.take(1024);
    }

    /** The clear screen (41) goes on to the resource count (37). */
    final void updateBattleCleared()
    {
        if (confirmed()) {
            this.game.setPendingState(37);
            showPanel("zytj1");
        }
    }

    /** The defeat screen: the left soft key or '5' fights the battle again, the right one leaves for the title. */
    final void updateDefeat()
    {
        if (confirmed()) {
            this.game.setPendingState(99);
        } else if (KeyBuffer.take(2048)) {
            this.game.setPendingState(1);
        }
    }

    final void updateEnding()
    {
        // checkPayment leaves the artifact offer through this state with stage 2 set, so the coin
        // offer starts here; the purchase flow returns to the artifact after it.
        this.game.purchaseFlow.openOffer(this.game.purchaseFlow.stage);
    }

    final void updateEquip()
    {
        Picker hero = this.game.hero;
        if (this.equipDialog) {
            int answer = answer();
            if (answer == 0) {
                equip(hero, hero.slots[this.itemIndex]);
            }
            if (answer >= 0) {
                this.equipDialog = false;
                this.dialog = null;
            }
            return;
        }
        this.itemIndex = moveCursor(this.itemIndex, hero.slots.length);
        if (KeyBuffer.take(2048)) {
            backToMenu();
        } else if (KeyBuffer.take(32 | 1024) && hero.slots[this.itemIndex] != null
                   && hero.slots[this.itemIndex] != hero.weapon) {
            this.dialog = new DialogPanel(this, "\u662f\u5426\u88c5\u5907\uff1f", 0);
            this.equipDialog = true;
        }
    }

    /** Puts a weapon in the hero's hand; slots[1] keeps its type, and type 4 glows. */
    private void equip(Picker hero, Weapon weapon)
    {
        hero.weapon = weapon;
        hero.equipment.slots[1] = weapon.stats[1];
        this.game.scene3D.stage.setWeaponModel(weapon.model);
    }

    /**
     * A yes/no dialog's answer: 0 yes, 1 no, -1 none yet. Left and right move the choice. A
     * message (type 4) has no choice: any of '5', -6 and -7 closes it as a no.
     */
    private int answer()
    {
        if (this.dialog.type == 4) {
            return KeyBuffer.take(32 | 1024 | 2048) ? 1 : -1;
        }
        if (KeyBuffer.take(16) || KeyBuffer.take(64)) {
            this.dialog.selected = 1 - this.dialog.selected;
        }
        if (KeyBuffer.take(32 | 1024)) {
            return this.dialog.selected;
        }
        return KeyBuffer.take(2048) ? 1 : -1;
    }

    /** Up and down move a list cursor, wrapping at both ends. */
    private static int moveCursor(int index, int count)
    {
        if (KeyBuffer.take(4)) {
            return (index + count - 1) % count;
        }
        if (KeyBuffer.take(256)) {
            return (index + 1) % count;
        }
        return index;
    }

    /** Back to the system menu the screen was opened from, on the entry that opened it. */
    private void backToMenu()
    {
        this.dialog = null;
        showPanel("xt");
        this.systemMenu.selection = this.systemSelection;
        this.game.setPendingState(this.menuState);
    }

    final void updateHelp()
    {
    }

    /** Hero select: left and right switch between the two heroes, '5' takes one, -7 goes back. */
    final void updateHeroSelect()
    {
        Picker hero = this.game.hero;
        if (KeyBuffer.take(16 | 64)) {
            // The other hero's model leaves the preview.
            hero.hide();
            hero.heroType = 1 - hero.heroType;
            hero.setModel(hero.heroType);
        } else if (KeyBuffer.take(32 | 1024)) {
            hero.setModel(hero.heroType);
            hero.loadModel();
            hero.slots[0] = Weapon.create(1, 0, hero.heroType);
            hero.weapon = hero.slots[0];
            openStageSelect();
        } else if (KeyBuffer.take(2048)) {
            this.game.setPendingState(3);
        }
    }

    final void updateHeroStats()
    {
        Picker hero = this.game.hero;
        if (this.dialog != null) {
            // The tutorial's note on stat points; closing it moves the tutorial on.
            if (KeyBuffer.take(32 | 1024 | 2048)) {
                this.dialog = null;
                this.game.battle.tutorialStep = 2;
            }
            return;
        }
        if (this.game.battle.tutorialStep == 1 && this.tutorialOn && !this.challengeMode) {
            this.dialog = new DialogPanel(this, "\u5347\u7ea7\u53ef\u83b7\u5f97\u5c5e\u6027\u70b9\uff0c\u4e0a\u4e0b\u952e\u9009\u62e9\u5c5e\u6027\uff0c5\u952e\u5206\u914d\u4e00\u70b9\u3002", 4);
            return;
        }
        this.itemIndex = moveCursor(this.itemIndex, 2);
        if (KeyBuffer.take(2048)) {
            backToMenu();
        } else if (KeyBuffer.take(32 | 1024) && this.game.statPoints > 0) {
            // statPoints holds the points not yet spent; row 0 spends on attack, row 1 on defence.
            this.game.statPoints -= 1;
            if (this.itemIndex == 0) {
                this.game.statAtk += 1;
            } else {
                this.game.statDef += 1;
            }
            // applyLevel adds the spent points to the level's values; the bars keep their fill.
            int hp = hero.hp;
            int mp = hero.mp;
            hero.applyLevel();
            hero.hp = hp;
            hero.mp = mp;
        }
    }

    private int imageTicks = 0;

    final void updateImage()
    {
        // The picture stays 20 frames or until a key, then loading begins.
        this.imageTicks += 1;
        if (this.imageTicks > 20 || KeyBuffer.take(-1)) {
            this.imageTicks = 0;
            this.game.setPendingState(126);
        }
    }

    /** The weapons on sale, one of each type 1 to 3 at the hero's level; a sold one is replaced. */
    Weapon[] wares = null;
    static final String WEAPON_LIMIT = "\u5df2\u8fbe\u6b66\u5668\u6570\u91cf\u4e0a\u9650\uff0c\u8bf7\u5356\u51fa\u81f3\u5c11\u4e00\u628a\u6b66\u5668\u3002";

    final void updateWeaponShop()
    {
        Picker hero = this.game.hero;
        switch (this.shopStep) {
            case 0:
            case 1:
                browseShop(this.shopStep == 0 ? this.wares.length : hero.slots.length);
                if (this.shopStep == 2) {
                    this.dialog = new DialogPanel(this, "\u662f\u5426\u8d2d\u4e70\uff1f", 0);
                } else if (this.shopStep == 3) {
                    if (hero.slots[this.itemIndex] == null) {
                        this.shopStep = 1;
                    } else if (hero.slots[this.itemIndex] == hero.weapon) {
                        showResult(7, "\u88c5\u5907\u4e2d\u7684\u6b66\u5668\u4e0d\u80fd\u5356\u51fa");
                    } else {
                        this.dialog = new DialogPanel(this, "\u662f\u5426\u5356\u51fa\uff1f", 0);
                    }
                }
                break;
            case 2: {
                int answer = answer();
                Weapon ware = this.wares[this.itemIndex];
                int place = hero.freePlace();
                if (answer == 1) {
                    closeResult(0);
                } else if (answer == 0 && this.game.coins < weaponPrice(ware)) {
                    showResult(5, "\u91d1\u94b1\u4e0d\u8db3");
                } else if (answer == 0 && place < 0) {
                    showResult(11, WEAPON_LIMIT);
                } else if (answer == 0) {
                    this.game.coins -= weaponPrice(ware);
                    hero.slots[place] = ware;
                    this.wares[this.itemIndex] = Weapon.create(hero.level, ware.stats[1], hero.heroType);
                    showResult(4, "\u8d2d\u4e70\u6210\u529f");
                }
                break;
            }
            case 3: {
                int answer = answer();
                if (answer == 1) {
                    closeResult(1);
                } else if (answer == 0) {
                    sellWeapon(hero, this.itemIndex);
                    showResult(7, "\u5356\u51fa\u6210\u529f");
                }
                break;
            }
            case 5:
                // Short of coins: confirm goes to the purchase flow's coin offer.
                if (KeyBuffer.take(32 | 1024)) {
                    offerCoins(29);
                } else if (KeyBuffer.take(2048)) {
                    closeResult(0);
                }
                break;
            case 11:
                // At the weapon limit: confirm opens the warehouse to sell one, then comes back.
                if (KeyBuffer.take(32 | 1024)) {
                    openScreen(43, "wd");
                    this.warehouseReturn = 29;
                    this.warehouseReturnPanel = "djgm";
                    this.dialog = new DialogPanel(this, WEAPON_LIMIT, 4);
                } else if (KeyBuffer.take(2048)) {
                    closeResult(0);
                }
                break;
            default:
                if (KeyBuffer.take(32 | 1024 | 2048)) {
                    closeResult(this.shopStep == 7 ? 1 : 0);
                }
                break;
        }
    }

    /** Browsing a shop: up and down pick, left and right switch buying (0) and selling (1), confirm asks (2 or 3). */
    private void browseShop(int count)
    {
        this.itemIndex = moveCursor(this.itemIndex, count);
        if (KeyBuffer.take(16 | 64)) {
            this.shopStep = 1 - this.shopStep;
            this.itemIndex = 0;
        } else if (KeyBuffer.take(32 | 1024)) {
            this.shopStep += 2;
        } else if (KeyBuffer.take(2048)) {
            backToMenu();
        }
    }

    private void showResult(int step, String text)
    {
        this.shopStep = step;
        this.dialog = new DialogPanel(this, text, 4);
    }

    private void closeResult(int tab)
    {
        this.shopStep = tab;
        this.dialog = null;
    }

    /** Steps 1, 3, 6 and 7 belong to the selling tab. */
    private int shopTab()
    {
        return (this.shopStep == 1 || this.shopStep == 3 || this.shopStep == 6 || this.shopStep == 7) ? 1 : 0;
    }

    private static short[] prices = null;

    /** A weapon's price by its type, row 0 of /weapon.txt; selling gives half. */
    private int weaponPrice(Weapon weapon)
    {
        if (prices == null) {
            prices = new LayoutReader(getClass().getResourceAsStream("/weapon.txt")).readTable()[0];
        }
        return prices[weapon.stats[1]];
    }

    /** Sells a weapon that is not in the hero's hand for half its price. */
    private void sellWeapon(Picker hero, int place)
    {
        this.game.coins += weaponPrice(hero.slots[place]) / 2;
        hero.slots[place] = null;
    }

    /** The purchase flow's coin offer (stage 2); it comes back to state through returnState. */
    private void offerCoins(int state)
    {
        this.dialog = null;
        this.shopStep = 0;
        this.upgradeStep = 0;
        this.returnState = state;
        this.game.purchaseFlow.openOffer(2);
    }

    final void updateLoading()
    {
        // The way back from a campaign battle's system menu: entering this state restarts the
        // battle's music, and the bar fills over five frames.
        this.loadProgress += 4;
        if (this.loadProgress >= 19) {
            this.loadProgress = 0;
            this.game.setPendingState(50);
        }
    }

    final void updateNews()
    {
        if (KeyBuffer.take(32 | 1024 | 2048)) {
            this.game.setPendingState(1);
        }
    }

    /** Coins a unit of each material costs in the prop shop; selling gives half back. */
    private static final int[] MATERIAL_PRICES = { 20, 50, 80, 120, 200 };
    static final String[] MATERIAL_NAMES = { "\u77f3\u5757", "\u91d1\u5757", "\u8d64\u94dc", "\u7cbe\u94c1", "\u4e4c\u91d1" };

    final void updateMaterialShop()
    {
        int[] materials = this.game.hero.materials;
        switch (this.shopStep) {
            case 0:
            case 1:
                browseShop(materials.length);
                if (this.shopStep == 2) {
                    this.dialog = new DialogPanel(this, "\u662f\u5426\u8d2d\u4e70\uff1f", 0);
                } else if (this.shopStep == 3 && materials[this.itemIndex] == 0) {
                    showResult(6, "\u6ca1\u6709\u53ef\u5356\u51fa\u7684\u6750\u6599");
                } else if (this.shopStep == 3) {
                    this.mode = 1;
                    this.counts[0] = 1;
                    this.dialog = new DialogPanel(this, 13, 0);
                }
                break;
            case 2: {
                int answer = answer();
                if (answer == 1) {
                    closeResult(0);
                } else if (answer == 0 && this.game.coins < MATERIAL_PRICES[this.itemIndex]) {
                    showResult(5, "\u91d1\u94b1\u4e0d\u8db3");
                } else if (answer == 0) {
                    this.game.coins -= MATERIAL_PRICES[this.itemIndex];
                    materials[this.itemIndex] += 1;
                    showResult(4, "\u8d2d\u4e70\u6210\u529f");
                }
                break;
            }
            case 3:
                // The sell-count dialog: left and right change the number within the stock.
                if (KeyBuffer.take(16)) {
                    this.counts[0] -= 1;
                } else if (KeyBuffer.take(64)) {
                    this.counts[0] += 1;
                }
                clampSellCount();
                if (KeyBuffer.take(32 | 1024)) {
                    materials[this.itemIndex] -= this.counts[0];
                    this.game.coins += this.counts[0] * MATERIAL_PRICES[this.itemIndex] / 2;
                    this.mode = 0;
                    showResult(7, "\u5356\u51fa\u6210\u529f");
                } else if (KeyBuffer.take(2048)) {
                    this.mode = 0;
                    closeResult(1);
                }
                break;
            default:
                if (KeyBuffer.take(32 | 1024 | 2048)) {
                    closeResult(shopTab());
                }
                break;
        }
    }

    /** The resource count (37) ends the battle: the game is saved and the campaign select shows. */
    final void updateResources()
    {
        if (confirmed()) {
            this.game.saveData.saveGame(this.game, this.game.hero);
            this.game.setPendingState(25);
            showPanel("zyxz");
        }
    }

    /** The settings row under the cursor: view angle, terrain, quality, music. */
    int settingsRow = 0;
    private String[] settingNames = { "\u89c6\u89d2", "\u5730\u5f62", "\u753b\u8d28", "\u97f3\u4e50" };

    /**
     * Settings (state 9 from the title, 16 and 35 from the two system menus): up and down pick a
     * row, left and right change flags[row]. flags[3] is the music volume 1 to 5 (the digits
     * paint draws) or 0 for off. Leaving with '5', -6 or -7 saves the flags and the volume
     * (applySettings reads the volume back over flags[3], so the two must agree) and applies
     * them; the state change then starts the music unless it is off.
     */
    final void updateSettings()
    {
        int[] sizes = { ProjectionConfig.fovs.length, 2, 4, 6 };
        int row = this.settingsRow;
        if (KeyBuffer.take(4)) {
            this.settingsRow = (row + 3) % 4;
        } else if (KeyBuffer.take(256)) {
            this.settingsRow = (row + 1) % 4;
        } else if (KeyBuffer.take(16)) {
            SpriteUtil.flags[row] = (SpriteUtil.flags[row] + sizes[row] - 1) % sizes[row];
        } else if (KeyBuffer.take(64)) {
            SpriteUtil.flags[row] = (SpriteUtil.flags[row] + 1) % sizes[row];
        } else if (KeyBuffer.take(32 | 1024 | 2048)) {
            this.game.music.volume = SpriteUtil.flags[3];
            this.game.saveData.saveSettings(this.game);
            this.game.applySettings();
            if (SpriteUtil.flags[3] <= 0) {
                this.game.music.stop();
            }
            this.game.music.applyVolume();
            back(SpriteUtil.state == 9 ? 3 : SpriteUtil.state == 16 ? 15 : 26);
            return;
        }
        String[] values = {
            String.valueOf((int) ProjectionConfig.fovs[SpriteUtil.flags[0]]),
            SpriteUtil.flags[1] == 0 ? "\u5f00" : "\u5173",
            String.valueOf(SpriteUtil.flags[2]),
            SpriteUtil.flags[3] == 0 ? "\u5173" : String.valueOf(SpriteUtil.flags[3]) };
        this.frame.rows = new String[4];
        for (int i = 0; i < 4; i++) {
            this.frame.rows[i] = this.settingNames[i] + "    " + values[i];
        }
        this.frame.chosen = this.settingsRow;
    }

    /** Leaves a menu screen for the title (3) or a system menu (15, 26), which needs its panel. */
    private void back(int state)
    {
        if (state != 3) {
            showPanel("xt");
        }
        this.game.setPendingState(state);
    }

    /** Settings from the second system menu (state 35); run then calls updateHelpPage, which skips it. */
    final void updateSettingsExtra()
    {
        updateSettings();
    }

    final void updateSkillInfo()
    {
        this.itemIndex = moveCursor(this.itemIndex, this.game.hero.skills.length);
        if (KeyBuffer.take(16 | 32 | 1024 | 2048)) {
            showPanel("jnxz");
            this.game.setPendingState(33);
        }
    }

    final void updateSkillSelect()
    {
        if (this.skillDialogOpen == 1) {
            int answer = answer();
            if (answer == 0) {
                this.selectedSkill = this.itemIndex;
            }
            if (answer >= 0) {
                this.skillDialogOpen = 0;
                this.dialog = null;
            }
            return;
        }
        this.itemIndex = moveCursor(this.itemIndex, this.game.hero.skills.length);
        if (KeyBuffer.take(2048)) {
            backToMenu();
        } else if (KeyBuffer.take(64)) {
            showPanel("jnzl");
            this.game.setPendingState(34);
        } else if (KeyBuffer.take(32 | 1024)) {
            // selectedSkill is a slot of hero.skills, the one the '9' button uses.
            this.skillDialogOpen = 1;
            if (hasSkill(this.itemIndex)) {
                this.dialog = new DialogPanel(this, "\u662f\u5426\u9009\u62e9\u6b64\u6280\u80fd\uff1f", 0);
            } else {
                this.dialog = new DialogPanel(this, "\u5c1a\u672a\u83b7\u5f97\u6b64\u6280\u80fd", 4);
            }
        }
    }

    /** Slot 0 always holds 聚气; another slot holds a skill once it is nonzero. */
    private boolean hasSkill(int slot)
    {
        return slot == 0 || this.game.hero.skills[slot] != 0;
    }

    /** Campaign select, with the cursor on the furthest battle the progress opens. */
    private void openStageSelect()
    {
        this.game.battle.battleIndex = Math.min(this.game.battle.progress, 9);
        showPanel("zyxz");
        this.game.setPendingState(25);
    }

    /**
     * Campaign select: battles 0 to the saved progress (at most 9) are open. Up and down move
     * battleIndex, '5' sets the battle up as a campaign battle, -6 opens the system menu (26), -7
     * goes back to the title.
     */
    final void updateStageSelect()
    {
        BattleState battle = this.game.battle;
        int open = Math.min(battle.progress, 9) + 1;
        if (battle.battleIndex < 0 || battle.battleIndex >= open) {
            battle.battleIndex = open - 1;
        }
        if (KeyBuffer.take(4)) {
            battle.battleIndex = (battle.battleIndex + open - 1) % open;
        } else if (KeyBuffer.take(256)) {
            battle.battleIndex = (battle.battleIndex + 1) % open;
        } else if (KeyBuffer.take(1024)) {
            showPanel("xt");
            this.game.setPendingState(26);
        } else if (KeyBuffer.take(32)) {
            SpriteUtil.setMode(0);
            this.game.setPendingState(99);
        } else if (KeyBuffer.take(2048)) {
            this.game.setPendingState(3);
        }
    }

    /** The system menu's entries and the state each opens; -1 saves, -2 settings, -3 help. */
    private static final String[] SYSTEM_ITEMS = { "\u6b66\u5c06\u5c5e\u6027", "\u88c5\u5907", "\u4ed3\u5e93", "\u6b66\u5668\u8d44\u6599",
        "\u6b66\u5668\u5347\u7ea7", "\u6b66\u5668\u5546\u5e97", "\u6750\u6599\u5546\u5e97", "\u6280\u80fd\u9009\u62e9", "\u6f14\u6b66\u573a", "\u4fdd\u5b58\u6e38\u620f",
        "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
    private static final int[] SYSTEM_STATES = { 42, 27, 28, 23, 30, 29, 38, 33, 20, -1, -2, -3, 1 };
    private static final String[] SYSTEM_PANELS = { "wjsx", "zdzb", "wd", "wqzl", "wqsj", "djgm", "djgm", "jnxz", "zc" };
    /** The system menu a screen goes back to: 15 from the battle, 26 from campaign select. */
    int menuState = 15;

    final void updateSystem()
    {
        updateSystemEntries(16, 17);
    }

    /** systemIndex 1 is the saved message; 0 moves through the entries. */
    private void updateSystemEntries(int settingsState, int helpState)
    {
        if (this.systemIndex == 1) {
            if (KeyBuffer.take(32 | 1024 | 2048)) {
                this.dialog = null;
                this.systemIndex = 0;
            }
            return;
        }
        this.systemMenu.selection = moveCursor(this.systemMenu.selection, SYSTEM_ITEMS.length);
        if (KeyBuffer.take(2048)) {
            // From the battle the loading screen restarts its music; else back to campaign select.
            if (SpriteUtil.state == 15) {
                this.game.setPendingState(14);
            } else {
                showPanel("zyxz");
                this.game.setPendingState(25);
            }
            return;
        }
        if (!KeyBuffer.take(32 | 1024)) {
            return;
        }
        this.systemSelection = this.systemMenu.selection;
        this.menuState = SpriteUtil.state;
        int target = SYSTEM_STATES[this.systemMenu.selection];
        if (target == -1) {
            this.game.saveData.saveGame(this.game, this.game.hero);
            this.dialog = new DialogPanel(this, "\u6e38\u620f\u5df2\u4fdd\u5b58", 4);
            this.systemIndex = 1;
        } else if (target == -2) {
            showPanel("sz");
            this.game.setPendingState(settingsState);
        } else if (target == -3) {
            showPanel("bz");
            this.game.setPendingState(helpState);
        } else if (target == 1) {
            this.game.setPendingState(1);
        } else {
            openScreen(target, SYSTEM_PANELS[this.systemMenu.selection]);
        }
    }

    /** Opens a screen of the system menu with its cursor and steps at the start. */
    private void openScreen(int state, String panel)
    {
        Picker hero = this.game.hero;
        this.itemIndex = 0;
        this.shopStep = 0;
        this.upgradeStep = 0;
        this.warehouseTab = 0;
        this.equipDialog = false;
        this.skillDialogOpen = 0;
        this.dialog = null;
        if (state == 42) {
            this.heroPortrait = GraphicsUtil.loadImage(hero.heroType == 0 ? "sg2/ren" : "sg2/ren1");
        } else if (state == 23) {
            this.catalog = catalog(hero.heroType);
        } else if (state == 29) {
            this.wares = new Weapon[3];
            for (int i = 0; i < this.wares.length; i++) {
                this.wares[i] = Weapon.create(hero.level, i + 1, hero.heroType);
            }
        } else if (state == 33) {
            // The skill images load in battle setup; before the first battle they load here.
            if (this.skillYImgs == null) {
                this.skillYImgs = loadImages("skill/y_", 5);
                this.skillS0Imgs = loadImages("skill/s0_", 4);
                this.skillS1Imgs = loadImages("skill/s1_", 7);
            }
            loadSkillTexts();
        }
        showPanel(panel);
        this.game.setPendingState(state);
    }

    private static Image[] loadImages(String prefix, int count)
    {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = GraphicsUtil.loadImage(prefix + i);
        }
        return images;
    }

    final void updateSystemMenu()
    {
        updateSystemEntries(35, 36);
    }

    final void updateUpgrade()
    {
        Picker hero = this.game.hero;
        Weapon weapon = hero.slots[this.itemIndex];
        switch (this.upgradeStep) {
            case 0:
                this.itemIndex = moveCursor(this.itemIndex, hero.slots.length);
                weapon = hero.slots[this.itemIndex];
                if (KeyBuffer.take(2048)) {
                    backToMenu();
                } else if (KeyBuffer.take(32 | 1024) && weapon != null) {
                    if (!weapon.hasFreeSlot()) {
                        showUpgrade(2, "\u6b66\u5668\u5df2\u6ca1\u6709\u53ef\u5347\u7ea7\u7684\u51f9\u69fd");
                    } else {
                        this.upgradeStep = 1;
                        this.dialog = new DialogPanel(this, "\u5347\u7ea7\u8d39\u7528\uff1a" + upgradeCoins(weapon) + "\u91d1\u5e01\uff0c"
                            + upgradeMaterials(weapon) + "\u4e2a" + MATERIAL_NAMES[weapon.stats[1]] + "\u3002\u662f\u5426\u5347\u7ea7\uff1f", 0);
                    }
                }
                break;
            case 1: {
                int answer = answer();
                if (answer == 1) {
                    showUpgrade(0, null);
                } else if (answer == 0 && this.game.coins < upgradeCoins(weapon)) {
                    showUpgrade(4, "\u91d1\u94b1\u4e0d\u8db3");
                } else if (answer == 0 && hero.materials[weapon.stats[1]] < upgradeMaterials(weapon)) {
                    showUpgrade(3, "\u6750\u6599\u5145\u8db3\u65f6\u53ef\u5347\u7ea7\u6b66\u5668\u589e\u52a0\u5a01\u529b");
                } else if (answer == 0) {
                    // One more used slot: computeDamage adds its slotDamage to the attack.
                    this.game.coins -= upgradeCoins(weapon);
                    hero.materials[weapon.stats[1]] -= upgradeMaterials(weapon);
                    weapon.stats[4] += 1;
                    showUpgrade(2, "\u5347\u7ea7\u6210\u529f");
                }
                break;
            }
            case 4:
                // Short of coins: confirm goes to the purchase flow's coin offer.
                if (KeyBuffer.take(32 | 1024)) {
                    offerCoins(30);
                } else if (KeyBuffer.take(2048)) {
                    showUpgrade(0, null);
                }
                break;
            default:
                if (KeyBuffer.take(32 | 1024 | 2048)) {
                    showUpgrade(0, null);
                }
                break;
        }
    }

    /** Step 2 is the result, 3 too few materials, 4 too few coins; step 0 closes the dialog. */
    private void showUpgrade(int step, String text)
    {
        this.upgradeStep = step;
        this.dialog = text == null ? null : new DialogPanel(this, text, 4);
    }

    /** The next upgrade's coins and materials, rows 0 and 1 of slotDamage; the material kind is the weapon type. */
    private static int upgradeCoins(Weapon weapon)
    {
        return GameState.slotDamage[weapon.stats[1]][0][weapon.stats[4]];
    }

    private static int upgradeMaterials(Weapon weapon)
    {
        return GameState.slotDamage[weapon.stats[1]][1][weapon.stats[4]];
    }

    /** The victory screen (40) goes on to the clear screen (41). */
    final void updateVictory()
    {
        if (confirmed()) {
            this.game.setPendingState(41);
            showPanel("gxntg");
        }
    }

    final void updateWarehouse()
    {
        if (browseWarehouse()) {
            backToMenu();
        }
    }

    /** Where the warehouse of the weapon limit (43) goes back to once a place is free. */
    int warehouseReturn = 29;
    String warehouseReturnPanel = "djgm";

    /** Weapons or materials by warehouseTab; sells a weapon. True when the player leaves. */
    private boolean browseWarehouse()
    {
        Picker hero = this.game.hero;
        if (this.dialog != null) {
            int answer = answer();
            if (answer == 0) {
                sellWeapon(hero, this.itemIndex);
            }
            if (answer >= 0) {
                this.dialog = null;
            }
            return false;
        }
        if (KeyBuffer.take(16 | 64)) {
            this.warehouseTab = 1 - this.warehouseTab;
            this.itemIndex = 0;
        }
        this.itemIndex = moveCursor(this.itemIndex, this.warehouseTab == 0 ? hero.slots.length : hero.materials.length);
        if (KeyBuffer.take(2048)) {
            return true;
        }
        if (this.warehouseTab == 0 && KeyBuffer.take(32 | 1024) && hero.slots[this.itemIndex] != null) {
            if (hero.slots[this.itemIndex] == hero.weapon) {
                this.dialog = new DialogPanel(this, "\u88c5\u5907\u4e2d\u7684\u6b66\u5668\u4e0d\u80fd\u5356\u51fa", 4);
            } else {
                this.dialog = new DialogPanel(this, "\u662f\u5426\u5356\u51fa\u6b64\u6b66\u5668\uff1f", 0);
            }
        }
        return false;
    }

    final void updateWarehouseExtra()
    {
        // Resuming from a pause reopens the panels of the other screens, not this one's.
        if (!"wd".equals(this.frame.name)) {
            showPanel("wd");
        }
        // Opened at the weapon limit: no way out until a weapon is sold.
        if (browseWarehouse()) {
            if (this.game.hero.freePlace() < 0) {
                this.dialog = new DialogPanel(this, WEAPON_LIMIT, 4);
            } else {
                showPanel(this.warehouseReturnPanel);
                this.game.setPendingState(this.warehouseReturn);
            }
        }
    }

    /** One weapon of each name for the hero's type, made when the list opens. */
    Weapon[] catalog = null;

    final void updateWeaponList()
    {
        this.itemIndex = moveCursor(this.itemIndex, this.catalog.length);
        if (KeyBuffer.take(2048)) {
            backToMenu();
        }
    }

    /** Types 1 and 2 change name every five levels, type 4 every ten. */
    private static Weapon[] catalog(int proType)
    {
        Weapon[] list = new Weapon[17];
        int n = 0;
        list[n++] = Weapon.create(1, 0, proType);
        for (int type = 1; type <= 2; type++) {
            for (int level = 1; level <= 26; level += 5) {
                list[n++] = Weapon.create(level, type, proType);
            }
        }
        list[n++] = Weapon.create(1, 3, proType);
        for (int level = 10; level <= 30; level += 10) {
            list[n++] = Weapon.create(level, 4, proType);
        }
        return list;
    }

    final void paintAbout(Graphics g)
    {
        paintTextPage(g);
    }

    private static final String[] arenaLines = {
        "\u6b66\u5c06\u4ee530\u7ea7\u51fa\u6218", "\u51fb\u8d25\u6f14\u6b66\u573a\u4e2d\u7684\u6240\u6709\u654c\u4eba",
        "5\u952e\u5f00\u59cb\u6311\u6218", "\u53f3\u8f6f\u952e\u8fd4\u56de", "\u6311\u6218\u6210\u529f", "\u6311\u6218\u5931\u8d25"};

    /** The arena's rules and the last challenge's result. */
    final void paintArena(Graphics g)
    {
        g.setColor(14609297);
        for (int i = 0; i < 4; i++) {
            g.drawString(arenaLines[i], 240 - SpriteUtil.smallFont.stringWidth(arenaLines[i]) >> 1, 90 + i * 30, 0);
        }
        if (this.arenaResult != 0) {
            g.setColor(16750848);
            String result = arenaLines[3 + this.arenaResult];
            g.drawString(result, 240 - SpriteUtil.smallFont.stringWidth(result) >> 1, 230, 0);
        }
    }

    final void paintHelpPage(Graphics g)
    {
        paintTextPage(g);
    }

    final void paintBuyConfirm(Graphics g)
    {
        if (this.dialog != null) {
            g.setColor(14609297);
            this.dialog.paint(g);
        }
    }

    final void paintBattleCleared(Graphics g)
    {
        BattleState battle = this.game.battle;
        g.setColor(14609297);
        String[] lines = new String[3];
        lines[0] = "战役" + BattleState.battleNames[battle.currentMap()] + "已平定";
        if (battle.opened) {
            lines[1] = "开启新战役：" + BattleState.battleNames[battle.progress];
        }
        lines[2] = "金钱：" + this.game.coins;
        paintLines(g, lines);
    }

    /** Lines centred one under another from y 80, skipping empty ones. */
    private static void paintLines(Graphics g, String[] lines)
    {
        int y = 80;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                g.drawString(lines[i], 240 - SpriteUtil.smallFont.stringWidth(lines[i]) >> 1, y, 0);
                y += 30;
            }
        }
    }

    final void paintEnding(Graphics g)
    {
        SpriteUtil.clearScreen(g);
        this.frame.draw(g, 0, 0);
    }

    final void paintHelp(Graphics g)
    {
    }

    /** Portraits of hero types 0 and 1, loaded on the first hero select. */
    private Image[] heroPortraits = null;
    private String[] heroNames = { "\u8bf8\u845b\u4eae", "\u8d75\u4e91" };

    /** The chosen hero's portrait and name left of the 3D preview at 110,60. */
    final void paintHeroSelect(Graphics g)
    {
        if (this.heroPortraits == null) {
            this.heroPortraits = new Image[] { GraphicsUtil.loadImage("sg2/zuge"),
                                               GraphicsUtil.loadImage("sg2/zhaoyun") };
        }
        int type = this.game.hero.heroType;
        if (this.heroPortraits[type] != null) {
            g.drawImage(this.heroPortraits[type], 20, 80, 0);
        }
        g.setColor(16760360);
        String name = this.heroNames[type];
        g.drawString(name, 50 - (SpriteUtil.smallFont.stringWidth(name) >> 1), 170, 0);
    }

    final void paintHeroStats(Graphics g)
    {
        Picker hero = this.game.hero;
        if (this.heroPortrait != null) {
            g.drawImage(this.heroPortrait, 20, 36, 0);
        }
        g.setColor(16760360);
        g.drawString(this.heroNames[hero.heroType], 100, 36, 0);
        g.setColor(14609297);
        g.drawString("\u7b49\u7ea7 " + hero.level, 100, 54, 0);
        g.drawString("\u751f\u547d " + hero.hp + "/" + hero.maxHp, 100, 72, 0);
        g.drawString("\u653b\u51fb " + hero.attack, 100, 90, 0);
        g.drawString("\u9632\u5fa1 " + hero.defence, 100, 108, 0);
        g.drawString("\u7ecf\u9a8c " + hero.exp + "/" + hero.getExpToLevel(), 100, 126, 0);
        g.drawString("\u91d1\u5e01 " + this.game.coins, 100, 144, 0);
        if (hero.weapon != null) {
            g.setColor(Weapon.COLORS[hero.weapon.stats[1]]);
            g.drawString(hero.weapon.name + "  " + hero.weapon.computeDamage(), 20, 166, 0);
        }
    }

    final void paintWeaponShop(Graphics g)
    {
        Picker hero = this.game.hero;
        Weapon[] list = shopTab() == 0 ? this.wares : hero.slots;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) {
                drawRow(g, "\u7a7a", null, 14609297, 40 + i * 20, i == this.itemIndex);
            } else {
                int price = shopTab() == 0 ? weaponPrice(list[i]) : weaponPrice(list[i]) / 2;
                drawRow(g, list[i].name, price + "\u91d1", Weapon.COLORS[list[i].stats[1]], 40 + i * 20, i == this.itemIndex);
            }
        }
        if (list[this.itemIndex] != null) {
            g.setColor(14609297);
            Weapon.drawStats(g, list[this.itemIndex], 20, 200);
        }
        drawCoins(g);
        paintSoftKeys(g);
    }

    /** A list row from x 20: the cursor row gets a bar, and value stands at the right edge. */
    private static void drawRow(Graphics g, String text, String value, int color, int y, boolean selected)
    {
        if (selected) {
            g.setColor(5382660);
            g.fillRect(14, y - 1, 212, 18);
        }
        g.setColor(color);
        g.drawString(text, 20, y, 0);
        if (value != null) {
            g.drawString(value, 220, y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void drawCoins(Graphics g)
    {
        g.setColor(16760360);
        g.drawString("\u91d1\u5e01 " + this.game.coins, 20, 272, 0);
    }

    final void paintMaterialShop(Graphics g)
    {
        int[] materials = this.game.hero.materials;
        for (int i = 0; i < materials.length; i++) {
            int price = shopTab() == 0 ? MATERIAL_PRICES[i] : MATERIAL_PRICES[i] / 2;
            drawRow(g, MATERIAL_NAMES[i] + " x" + materials[i], price + "\u91d1", 14609297, 40 + i * 20, i == this.itemIndex);
        }
        drawCoins(g);
        paintSoftKeys(g);
    }

    /** State 37 paints no frame of its own, so this screen draws it. */
    final void paintResources(Graphics g)
    {
        SpriteUtil.clearScreen(g);
        this.frame.draw(g, 0, 0);
        g.setColor(14609297);
        String[] lines = new String[6];
        for (int i = 0; i < MATERIAL_NAMES.length; i++) {
            lines[i] = MATERIAL_NAMES[i] + "：" + this.game.hero.materials[i];
        }
        lines[5] = "金钱：" + this.game.coins;
        paintLines(g, lines);
    }

    final void paintSellConfirm(Graphics g)
    {
        paintBuyConfirm(g);
    }

    final void paintShopResult(Graphics g)
    {
        paintBuyConfirm(g);
    }

    final void paintSkillInfo(Graphics g)
    {
        int skill = this.game.hero.skills[this.itemIndex];
        g.setColor(16760360);
        if (!hasSkill(this.itemIndex)) {
            g.drawString("\u5c1a\u672a\u83b7\u5f97\u6b64\u6280\u80fd", 20, 44, 0);
        } else {
            if (this.skillS1Imgs != null && this.skillS1Imgs[skill] != null) {
                g.drawImage(this.skillS1Imgs[skill], 20, 40, 0);
            }
            g.drawString(ItemNames.names[skill], 56, 44, 0);
            g.setColor(14609297);
            GraphicsUtil.drawWrapped(g, this.skillTexts[skill], 20, 80, 200);
        }
        paintSoftKeys(g);
    }

    final void paintSkillSelect(Graphics g)
    {
        Picker hero = this.game.hero;
        for (int i = 0; i < hero.skills.length; i++) {
            int y = 36 + i * 28;
            if (i == this.itemIndex && this.skillYImgs != null && this.skillYImgs[SpriteUtil.frameCounter % 5] != null) {
                g.drawImage(this.skillYImgs[SpriteUtil.frameCounter % 5], 20, y, 0);
            }
            g.setColor(i == this.itemIndex ? 16760360 : 14609297);
            if (!hasSkill(i)) {
                g.drawString("\u7a7a", 56, y + 6, 0);
                continue;
            }
            if (this.skillS1Imgs != null && this.skillS1Imgs[hero.skills[i]] != null) {
                g.drawImage(this.skillS1Imgs[hero.skills[i]], 20, y, 0);
            }
            g.drawString(ItemNames.names[hero.skills[i]] + (i == this.selectedSkill ? "  (9\u952e)" : ""), 56, y + 6, 0);
        }
        // The skill of the '9' button beside its button image.
        if (this.skillS0Imgs != null && this.skillS0Imgs[hero.heroType * 2 + 1] != null) {
            g.drawImage(this.skillS0Imgs[hero.heroType * 2 + 1], 20, 236, 0);
        }
        g.setColor(16760360);
        g.drawString("9\u952e\uff1a" + ItemNames.names[hero.skills[this.selectedSkill]] + "   6\u952e\uff1a\u6280\u80fd\u8d44\u6599", 56, 242, 0);
        paintSoftKeys(g);
    }

    final void paintSoftKeys(Graphics g)
    {
        if (SpriteUtil.state == 15 || SpriteUtil.state == 26) {
            for (int i = 0; i < SYSTEM_ITEMS.length; i++) {
                drawRow(g, SYSTEM_ITEMS[i], null, 14609297, 34 + i * 20, i == this.systemMenu.selection);
            }
        }
        // The left soft key opens the system menu at campaign select and confirms elsewhere.
        g.setColor(14609297);
        g.drawString(SpriteUtil.state == 25 ? "\u83dc\u5355" : "\u786e\u5b9a", 12, 296, 0);
        g.drawString("\u8fd4\u56de", 228, 296, Graphics.TOP | Graphics.RIGHT);
    }

    final void paintStageSelect(Graphics g)
    {
        BattleState battle = this.game.battle;
        for (int i = 0; i <= Math.min(battle.progress, 9); i++) {
            String name = BattleState.battleNames[i];
            g.setColor(i == battle.battleIndex ? 16760360 : 14609297);
            g.drawString(name, 240 - SpriteUtil.smallFont.stringWidth(name) >> 1, 40 + i * 26, 0);
        }
        paintSoftKeys(g);
    }

    /** Kills, exp, coins and time of the battle won. */
    final void paintVictory(Graphics g)
    {
        BattleState battle = this.game.battle;
        int seconds = battle.runSeconds;
        g.setColor(14609297);
        paintLines(g, new String[] {
            "击杀：" + battle.killCount,
            "经验：" + battle.gainedExp,
            "金钱：" + battle.gainedCoins,
            "用时：" + seconds / 60 + "分" + seconds % 60 + "秒" });
    }

    final void paintWeaponList(Graphics g)
    {
        // Eight rows show at once, scrolled to keep the cursor in view.
        int first = Math.max(0, Math.min(this.itemIndex - 3, this.catalog.length - 8));
        for (int i = first; i < first + 8; i++) {
            Weapon weapon = this.catalog[i];
            drawRow(g, "Lv" + weapon.stats[0] + " " + weapon.name, null, Weapon.COLORS[weapon.stats[1]], 36 + (i - first) * 20, i == this.itemIndex);
        }
        g.setColor(14609297);
        Weapon.drawStats(g, this.catalog[this.itemIndex], 20, 212);
        paintSoftKeys(g);
    }

    final void paintUpgradeInfo(Graphics g)
    {
        Picker hero = this.game.hero;
        Weapon weapon = hero.slots[this.itemIndex];
        if (weapon != null) {
            g.setColor(14609297);
            Weapon.drawStats(g, weapon, 20, 190);
            int type = weapon.stats[1];
            g.drawString("\u51f9\u69fd " + weapon.stats[4] + "/" + Weapon.slotCapacity[type] + "   " + MATERIAL_NAMES[type] + " x" + hero.materials[type], 20, 250, 0);
        }
        drawCoins(g);
        paintSoftKeys(g);
    }

    final void paintEquip(Graphics g, Picker hero, int x, int y)
    {
        for (int i = 0; i < hero.slots.length; i++) {
            Weapon weapon = hero.slots[i];
            if (weapon == null) {
                drawRow(g, "\u7a7a", null, 14609297, 40 + i * 20, i == this.itemIndex);
            } else {
                drawRow(g, weapon.name, weapon == hero.weapon ? "\u88c5\u5907\u4e2d" : null, Weapon.COLORS[weapon.stats[1]], 40 + i * 20, i == this.itemIndex);
            }
        }
        if (hero.weapon != null) {
            // An artifact (type 4) in the hand glows in its colour.
            g.setColor(hero.equipment.slots[1] == 4 ? Weapon.COLORS[4] : 5382660);
            g.drawRect(x - 6, y - 4, 192, 84);
            g.setColor(16760360);
            g.drawString(hero.weapon.name, x, y, 0);
            g.setColor(14609297);
            Weapon.drawStats(g, hero.weapon, x, y + 20);
        }
    }

    final void paintWarehouseInfo(Graphics g, int x, int y)
    {
        Picker hero = this.game.hero;
        g.setColor(14609297);
        if (this.warehouseTab == 0 && hero.slots[this.itemIndex] != null) {
            Weapon.drawStats(g, hero.slots[this.itemIndex], x, y);
        } else if (this.warehouseTab == 1) {
            g.drawString(MATERIAL_NAMES[this.itemIndex] + " x" + hero.materials[this.itemIndex], x, y, 0);
        }
        drawCoins(g);
        paintSoftKeys(g);
        paintBuyConfirm(g);
    }

    final void paintWarehouse(Graphics g, int x, int y)
    {
        Picker hero = this.game.hero;
        if (this.warehouseTab == 0) {
            for (int i = 0; i < hero.slots.length; i++) {
                Weapon weapon = hero.slots[i];
                if (weapon == null) {
                    drawRow(g, "\u7a7a", null, 14609297, y + i * 20, i == this.itemIndex);
                } else {
                    drawRow(g, weapon.name, weapon == hero.weapon ? "\u88c5\u5907\u4e2d" : weaponPrice(weapon) / 2 + "\u91d1",
                            Weapon.COLORS[weapon.stats[1]], y + i * 20, i == this.itemIndex);
                }
            }
        } else {
            for (int i = 0; i < hero.materials.length; i++) {
                drawRow(g, MATERIAL_NAMES[i], "x" + hero.materials[i], 14609297, y + i * 20, i == this.itemIndex);
            }
        }
        // Left and right switch the two tabs.
        g.setColor(16760360);
        g.drawString(this.warehouseTab == 0 ? "< \u6b66\u5668 >" : "< \u6750\u6599 >", x, 36, 0);
    }

    final void paintUpgrade(Graphics g, int x, int y)
    {
        Weapon[] slots = this.game.hero.slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                drawRow(g, "\u7a7a", null, 14609297, y + i * 20, i == this.itemIndex);
            } else {
                drawRow(g, slots[i].name, "+" + slots[i].stats[4] + "  " + slots[i].computeDamage(), Weapon.COLORS[slots[i].stats[1]], y + i * 20, i == this.itemIndex);
            }
        }
    }

    final void paintStatPoints(Graphics g, int points)
    {
        g.setColor(16760360);
        g.drawString("\u5c5e\u6027\u70b9 " + points, 20, 196, 0);
        drawRow(g, "\u653b\u51fb +2", "\u5df2\u52a0 " + this.game.statAtk, 14609297, 218, this.itemIndex == 0);
        drawRow(g, "\u9632\u5fa1 +1", "\u5df2\u52a0 " + this.game.statDef, 14609297, 240, this.itemIndex == 1);
    }

    /** The image screen's picture; static as paintImage is. */
    private static Image picture = null;

    static void paintImage(Graphics g)
    {
        SpriteUtil.clearScreen(g);
        if (picture == null) {
            picture = GraphicsUtil.loadImage("fm/24");
        }
        if (picture != null) {
            g.drawImage(picture, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
