/*
 * Mutable holder of x and y, a cost, level and closed values, and a parent link.
 */
package unnamed;

final class ListNode
{
    int level;
    ListNode parent;
    int closed;
    int x;
    int y;
    int cost;
}
