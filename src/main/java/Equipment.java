/** What the hero wears: slots[1] holds the weapon type in the hand (4 is an artifact). */
final class Equipment
{
    int[] slots = new int[4];
}
