package unnamed;

final class ListNode
{
    int level;
    ListNode parent;
    int id;
    int x;
    int y;
    int size;
}
