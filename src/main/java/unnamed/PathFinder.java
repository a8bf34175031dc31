package unnamed;

// A* over the town's collision grid (grid[row][col]: 0 free, 15 solid, 1-10 partly blocked, -1 outside).
// findPath takes pixel positions and returns the [col, row] tiles from the start tile to the goal tile.
// The start is the hero's foot point, the bottom edge of its body: a hero placed at (row + 1) * 24 stands in row.
public final class PathFinder
{
    private static final int TILE = 24;
    // step directions as in CityLevel.resolveTileCollision: 0 up, 1 down, 2 left, 3 right
    private static final int[] DX = {0, 0, -1, 1};
    private static final int[] DY = {-1, 1, 0, 0};
    // per tile code 0-10: the directions (bit 1 << dir) in which the tile cannot be entered
    private static final byte[] NO_ENTRY = {0, 2, 1, 0, 8, 10, 9, 0, 4, 6, 5};
    private byte[][] grid;
    private int cols;
    private int rows;

    public final void setMap(byte[][] grid, int cols, int rows)
    {
        this.grid = grid;
        this.cols = cols;
        this.rows = rows;
    }

    private boolean canEnter(int x, int y, int dir)
    {
        if (x < 0 || x >= cols || y < 0 || y >= rows) {
            return false;
        }
        int tile = grid[y][x];
        // Codes outside 0..10, such as 15 or -1, cannot be entered. Otherwise the NO_ENTRY bit for
        // the direction of travel decides.
        return tile >= 0 && tile < NO_ENTRY.length && (NO_ENTRY[tile] & 1 << dir) == 0;
    }

    public final int[][] findPath(int x0, int y0, int x1, int y1)
    {
        int startX = x0 / TILE;
        // Stepping 1 px up from the foot point gives the tile the body stands in, so y0 = 48 gives
        // row 1. The goal is not shifted.
        int startY = (y0 - 1) / TILE;
        int goalX = x1 / TILE;
        int goalY = y1 / TILE;
        // Only the start is range-checked. A goal off the grid empties the open list, and the
        // search returns null.
        if (grid == null || startX < 0 || startX >= cols || startY < 0 || startY >= rows) {
            return null;
        }
        ListNode[] nodes = new ListNode[cols * rows];
        ListNode[] open = new ListNode[cols * rows];
        int openCount = 0;
        ListNode node = new ListNode();
        node.x = startX;
        node.y = startY;
        // Cost is steps so far plus the Manhattan distance. The start has level 0.
        node.cost = Math.abs(goalX - startX) + Math.abs(goalY - startY);
        nodes[startY * cols + startX] = node;
        open[openCount++] = node;
        while (openCount > 0) {
            int best = 0;
            // A linear scan finds the cheapest open node, so each pop costs one pass over the
            // list.
            for (int i = 1; i < openCount; i++) {
                if (open[i].cost < open[best].cost) {
                    best = i;
                }
            }
            node = open[best];
            // The last open node fills the gap, so the list keeps no order.
            open[best] = open[--openCount];
            node.closed = 1;
            if (node.x == goalX && node.y == goalY) {
                // Walking parents from the goal fills each node at its own level, so path[0] is
                // the start and the last entry is the goal.
                int[][] path = new int[node.level + 1][];
                for (ListNode n = node; n != null; n = n.parent) {
                    path[n.level] = new int[]{n.x, n.y};
                }
                return path;
            }
            for (int dir = 0; dir < 4; dir++) {
                int x = node.x + DX[dir];
                int y = node.y + DY[dir];
                if (!canEnter(x, y, dir)) {
                    continue;
                }
                ListNode next = nodes[y * cols + x];
                if (next == null) {
                    next = new ListNode();
                    next.x = x;
                    next.y = y;
                    nodes[y * cols + x] = next;
                    open[openCount++] = next;
                } else if (next.closed == 1 || next.level <= node.level + 1) {
                    continue;
                }
                next.parent = node;
                next.level = node.level + 1;
                next.cost = next.level + Math.abs(goalX - x) + Math.abs(goalY - y);
            }
        }
        return null;
    }
}
