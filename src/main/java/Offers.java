/**
 * Where the purchase flow opens by itself: at the start of a campaign battle, the trial's end
 * and then the offer of the artifact of the battle's map.
 */
final class Offers
{
    /**
     * Battles 0 and 1 are the trial. Battle 2 is the trial's end (the full-game unlock, stage 0);
     * a later battle without the unlock asks for it again as the second unlock (stage 1).
     */
    private static final int TRIAL_BATTLES = 2;

    static void atBattleStart(SpriteUtil game)
    {
        int battle = game.battle.battleIndex;
        if (battle < 0) {
            // Tutorial and challenge battles are free.
            return;
        }
        game.menuView.returnState = 50;
        if (battle >= TRIAL_BATTLES && !Storage.exists("zbyz")) {
            game.purchaseFlow.openOffer(battle == TRIAL_BATTLES ? 0 : 1);
            return;
        }
        // An artifact once bought is not offered again; the record is written by the purchase.
        byte[] bought = Storage.load("saveWqData");
        if (bought != null) {
            System.arraycopy(bought, 0, game.purchaseFlow.purchasedFlags, 0, game.purchaseFlow.purchasedFlags.length);
        }
        int tier = game.battle.maps[game.battle.currentMap()][0][2];
        if (game.purchaseFlow.purchasedFlags[(game.hero.heroType == 1 ? 0 : 3) + tier] != 0) {
            return;
        }
        // The offer shows only while the hero has a free weapon place for the artifact.
        if (game.hero.freePlace() >= 0) {
            game.purchaseFlow.openOffer(3);
        }
    }
}
