/** A thing lying on the field: who holds it (-1 nobody) and in which slot. */
final class BattleItem
{
    int owner = -1;
    int slot = -1;
}
