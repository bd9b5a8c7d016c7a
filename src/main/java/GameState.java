/**
 * Damage added per used slot of a weapon: slotDamage[type][2][slot] for weapon types 0 to 4 and
 * up to five slots. Rows 0 and 1 are the coin and material costs of each upgrade.
 */
final class GameState
{
    static int[][][] slotDamage = {
        { {100, 0, 0, 0, 0}, {1, 0, 0, 0, 0}, {5, 0, 0, 0, 0} },
        { {200, 400, 0, 0, 0}, {1, 2, 0, 0, 0}, {8, 12, 0, 0, 0} },
        { {300, 600, 900, 0, 0}, {1, 2, 3, 0, 0}, {10, 15, 20, 0, 0} },
        { {400, 800, 1200, 1600, 2000}, {2, 3, 4, 5, 6}, {15, 20, 25, 30, 35} },
        { {500, 1000, 1500, 2000, 2500}, {2, 3, 4, 5, 6}, {20, 30, 40, 50, 60} } };
}
