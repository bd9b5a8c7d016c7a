/*
 * Runs the system menu's screens on one game that startGame launches once for the class. Each test
 * resets the hero through menu, moves the cursor with open, then presses keys and checks the
 * hero's slots, coins, materials and the menu view's step fields. The static game and hero are
 * shared, so every test starts from hero.init and a chosen coin count rather than from what an
 * earlier test left. The @After hook puts BattleState.phase back to 0, because the coin offer
 * leaves it at 3, and a later test would otherwise start inside the purchase flow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The screens of the system menu, opened from it with keys, on the hero's own data. */
public class ScreensTest
{
    /**
     * Shared by every test and set once in startGame.
     */
    private static SpriteUtil game;
    private static Picker hero;

    @BeforeClass
    public static void startGame() throws Exception
    {
        game = GameHarness.start();
        hero = game.hero;
    }

    @After
    public void leavePurchaseFlow()
    {
        BattleState.phase = 0;
    }

    /** A hero with one starting weapon in hand and some coins, at campaign select's system menu. */
    private static void menu(int coins) throws Exception
    {
        // init resets the hero, and slot 0 then gets a weapon made with arguments 1, 0, 0 that is
        // also put in hand, so bought or added weapons can be told apart from it.
        hero.init();
        hero.slots[0] = Weapon.create(1, 0, 0);
        hero.weapon = hero.slots[0];
        game.coins = coins;
        // The cursor starts on entry 0, so open moves down to its entry from a known place.
        game.menuView.systemMenu.selection = 0;
        game.setPendingState(25);
        GameHarness.waitState(25);
        // run clears the keys just after it changes the state.
        GameHarness.frames(1);
        // From campaign select (state 25), -6 opens the system menu in state 26.
        GameHarness.key(-6);
        GameHarness.waitState(26);
        GameHarness.frames(1);
    }

    /** Moves the system menu's cursor down to an entry and opens it. */
    private static void open(int entry, int state) throws Exception
    {
        // The loop stops on the entry or after 12 presses; if the entry is never reached,
        // waitState fails by timeout instead of this loop running on.
        for (int i = 0; i < 12 && game.menuView.systemMenu.selection != entry; i++) {
            GameHarness.key(-2);
        }
        GameHarness.key(-5);
        GameHarness.waitState(state);
        GameHarness.frames(1);
    }

    @Test
    public void aBoughtWeaponIsKeptInTheWarehouseAndTheSave() throws Exception
    {
        menu(1000);
        open(5, 29);
        // The first ware is kept so the purchase can be checked by identity: slot 1 must hold this
        // very object.
        Weapon ware = game.menuView.wares[0];
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals("\u8d2d\u4e70\u6210\u529f", game.menuView.dialog.text);
        assertSame(ware, hero.slots[1]);
        // 1000 coins less the 300 for this ware leaves 700.
        assertEquals(700, game.coins);
        GameHarness.key(-7);
        GameHarness.key(-7);
        GameHarness.waitState(26);
        // The -5 on entry 9 writes the save. Coins and slot 1 are cleared afterwards, so only load
        // can bring back the 700 coins and the weapon.
        open(9, 26);
        GameHarness.key(-5);
        game.coins = 0;
        hero.slots[1] = null;
        assertTrue(game.saveData.load(game, hero));
        assertEquals(700, game.coins);
        assertEquals(ware.name, hero.slots[1].name);
        assertEquals(ware.computeDamage(), hero.slots[1].computeDamage());
    }

    @Test
    public void shortOfCoinsTheShopLeadsToTheCoinOffer() throws Exception
    {
        menu(100);
        open(5, 29);
        GameHarness.key(-5);
        GameHarness.key(-5);
        // With 100 coins the 300-coin ware cannot be bought, so the shop moves to step 5 and slot
        // 1 stays empty.
        assertEquals(5, game.menuView.shopStep);
        assertEquals(hero.slots[1], null);
        GameHarness.key(-5);
        assertEquals(3, BattleState.phase);
        assertEquals(2, game.purchaseFlow.stage);
        // The coin offer records state 29, the shop, as the place to return to.
        assertEquals(29, game.menuView.returnState);
    }

    @Test
    public void atTheWeaponLimitAWeaponMustBeSoldFirst() throws Exception
    {
        menu(5000);
        // Every slot after the one in hand is filled, so no slot is free and the shop moves to
        // step 11.
        for (int i = 1; i < hero.slots.length; i++) {
            hero.slots[i] = Weapon.create(1, 2, 0);
        }
        open(5, 29);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals(11, game.menuView.shopStep);
        GameHarness.key(-5);
        GameHarness.waitState(43);
        GameHarness.frames(1);
        GameHarness.key(-5);
        GameHarness.key(-7);
        assertEquals(GameView.WEAPON_LIMIT, game.menuView.dialog.text);
        GameHarness.key(-5);
        GameHarness.key(-2);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertNull(hero.slots[1]);
        // Selling the slot 1 weapon adds 400 to the 5000 coins, giving 5400, and empties the slot.
        assertEquals(5400, game.coins);
        GameHarness.key(-7);
        GameHarness.waitState(29);
    }

    @Test
    public void aNewWeaponsFirstStatsShowTheBonusOfEachEffect()
    {
        // Type 2 has two different effects, each with a bonus above 0 at level 1.
        Weapon weapon = Weapon.create(1, 2, 0);
        // drawStats runs on CoreRulesTest.Recorder, which only records setClip and drawImage. The
        // checks then read the bonuses at the weapon's two effect indices.
        Weapon.drawStats(new CoreRulesTest.Recorder(), weapon, 20, 200);
        assertTrue(weapon.bonuses[weapon.effects[0]] > 0);
        assertTrue(weapon.bonuses[weapon.effects[1]] > 0);
    }

    @Test
    public void anUpgradeRaisesTheAttackUntilNoSlotIsFree() throws Exception
    {
        menu(1000);
        // With no material 0, the first upgrade stops at upgradeStep 3 and the damage stays 10.
        // Setting the count to 3 lets the next attempt go through.
        hero.materials[0] = 0;
        open(4, 30);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals(3, game.menuView.upgradeStep);
        assertEquals(10, hero.weapon.computeDamage());
        GameHarness.key(-5);
        hero.materials[0] = 3;
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals(2, game.menuView.upgradeStep);
        assertEquals(15, hero.weapon.computeDamage());
        // The upgrade raises damage from 10 to 15 and costs 100 coins (1000 to 900) and one
        // material (3 to 2).
        assertEquals(900, game.coins);
        assertEquals(2, hero.materials[0]);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals(2, game.menuView.upgradeStep);
        // A further attempt charges nothing: coins stay at 900, stats[4] stays 1, and step 2 shows
        // again.
        assertEquals(1, hero.weapon.stats[4]);
        assertEquals(900, game.coins);
    }

    @Test
    public void equipmentPutsTheChosenWeaponInHand() throws Exception
    {
        menu(0);
        // The added weapon (arguments 10, 4, 0) is reached with -2 and equipped.
        // equipment.slots[1] then holds 4, its middle argument.
        hero.slots[1] = Weapon.create(10, 4, 0);
        open(1, 27);
        GameHarness.key(-2);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertSame(hero.slots[1], hero.weapon);
        assertEquals(4, hero.equipment.slots[1]);
    }

    @Test
    public void theWarehouseSellsAWeaponButNotTheOneInHand() throws Exception
    {
        menu(0);
        hero.slots[1] = Weapon.create(1, 2, 0);
        open(2, 28);
        GameHarness.key(-5);
        // Trying to sell slot 0, the weapon in hand, gives a type 4 dialog and leaves that weapon
        // in hand.
        assertEquals(4, game.menuView.dialog.type);
        GameHarness.key(-5);
        assertSame(hero.weapon, hero.slots[0]);
        GameHarness.key(-2);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertNull(hero.slots[1]);
        assertEquals(400, game.coins);
    }

    @Test
    public void heroStatsSpendOnlyThePointsThereAre() throws Exception
    {
        menu(0);
        // One point to spend and statAtk at 0. tutorialStep 1 makes the note appear on this visit,
        // and closing it moves the step to 2.
        game.statPoints = 1;
        game.statAtk = 0;
        game.battle.tutorialStep = 1;
        open(0, 42);
        int attack = hero.attack;
        // The first visit after a level-up explains the points; a key closes the note.
        assertEquals(4, game.menuView.dialog.type);
        GameHarness.key(-5);
        assertEquals(2, game.battle.tutorialStep);
        GameHarness.key(-5);
        GameHarness.key(-5);
        // The one point spent adds 2 to attack and 1 to statAtk.
        assertEquals(attack + 2, hero.attack);
        assertEquals(0, game.statPoints);
        assertEquals(1, game.statAtk);
    }

    @Test
    public void thePropShopSellsMaterialsByCount() throws Exception
    {
        menu(0);
        // Five of material 2. Selling three at 40 each brings coins from 0 to 120 and leaves 2.
        hero.materials[2] = 5;
        open(6, 38);
        GameHarness.key(-4);
        GameHarness.key(-2);
        GameHarness.key(-2);
        GameHarness.key(-5);
        assertEquals(13, game.menuView.dialog.type);
        GameHarness.key(-4);
        GameHarness.key(-4);
        GameHarness.key(-5);
        assertEquals(2, hero.materials[2]);
        assertEquals(120, game.coins);
    }

    @Test
    public void onlyASkillTheHeroHasCanBeChosen() throws Exception
    {
        menu(0);
        // Skill 1 is owned and skill 2 is not. Choosing skill 2 leaves selectedSkill at 0, and
        // moving up to skill 1 and choosing it sets 1.
        hero.skills[1] = 1;
        hero.skills[2] = 0;
        game.menuView.selectedSkill = 0;
        open(7, 33);
        GameHarness.key(-2);
        GameHarness.key(-2);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals(0, game.menuView.selectedSkill);
        GameHarness.key(-1);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertEquals(1, game.menuView.selectedSkill);
    }

    @Test
    public void theBattlesSystemMenuGoesBackThroughLoading() throws Exception
    {
        PurchaseSteps.allPaid();
        game.battle.battleIndex = 0;
        game.setPendingState(99);
        GameHarness.waitState(50);
        // The map's first event stops the fight until '5'.
        for (int i = 0; i < 5 && BattleState.phase != 0; i++) {
            GameHarness.key(53);
        }
        // In battle, -6 leads to state 15. -7 there passes through state 14 and comes back to the
        // battle in state 50.
        GameHarness.key(-6);
        GameHarness.waitState(15);
        GameHarness.frames(1);
        GameHarness.key(-7);
        GameHarness.waitState(14);
        GameHarness.waitState(50);
    }
}
