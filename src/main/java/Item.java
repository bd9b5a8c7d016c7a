/**
 * The base of every weapon: its name, its reach and the model part shown in the hero's hand.
 */
class Item
{
    String name;
    int range;
    int model;
}
