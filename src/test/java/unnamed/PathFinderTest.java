package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PathFinderTest {
    private static int[][] find(byte[][] grid, int col0, int row0, int col1, int row1) {
        PathFinder finder = new PathFinder();
        finder.setMap(grid, grid[0].length, grid.length);
        // Tiles are 24 pixels and adding 12 aims at a tile's middle, e.g. column 4 gives x 4 * 24
        // + 12 = 108.
        return finder.findPath(col0 * 24 + 12, row0 * 24 + 12, col1 * 24 + 12, row1 * 24 + 12);
    }

    @Test
    public void walksAroundAWall() {
        byte[][] grid = {
                {0, 0, 15, 0, 0},
                {0, 0, 15, 0, 0},
                {0, 0, 15, 0, 0},
                {0, 0, 0, 0, 0}};
        int[][] path = find(grid, 0, 0, 4, 0);
        // The path goes 2 across and 3 down to the wall's foot, then 2 across and 3 up: 10 steps,
        // so 11 cells with the start.
        assertEquals(11, path.length);
        assertArrayEquals(new int[]{0, 0}, path[0]);
        assertArrayEquals(new int[]{2, 3}, path[5]);
        assertArrayEquals(new int[]{4, 0}, path[10]);
        // Cells are {column, row}. Every step lands on an open tile and moves exactly one tile,
        // never diagonally.
        for (int i = 1; i < path.length; i++) {
            assertEquals(0, grid[path[i][1]][path[i][0]]);
            assertEquals(1, Math.abs(path[i][0] - path[i - 1][0]) + Math.abs(path[i][1] - path[i - 1][1]));
        }
    }

    @Test
    public void partlyBlockedTileIsEnteredFromItsOpenSide() {
        // tile 2 has its bottom half solid: it cannot be entered going up, only from the side
        byte[][] grid = {
                {0, 2, 0},
                {0, 0, 0}};
        int[][] path = find(grid, 1, 1, 1, 0);
        // Straight up would be 2 cells. 4 means a side step, then up the next column, then across
        // into the goal.
        assertEquals(4, path.length);
        assertEquals(0, path[2][1]);
        assertArrayEquals(new int[]{1, 0}, path[3]);
    }

    @Test
    public void feetOnATileEdgeStandInTheRowAbove() {
        // a hero placed at (row + 1) * 24 (a town arrival) starts from its row, not from the wall below it
        byte[][] grid = {
                {0, 0},
                {0, 0},
                {15, 15}};
        PathFinder finder = new PathFinder();
        finder.setMap(grid, 2, 3);
        // y 48 is the top edge of wall row 2. 48 / 24 alone would give row 2, so the start must
        // count as row 1.
        int[][] path = finder.findPath(12, 2 * 24, 36, 12);
        assertEquals(3, path.length);
        assertArrayEquals(new int[]{0, 1}, path[0]);
    }

    @Test
    public void noPathWhenTheGoalIsWalledOff() {
        byte[][] grid = {
                {0, 15, 0},
                {0, 15, 0},
                {0, 15, 0}};
        // An unreachable goal gives null, not an empty path.
        assertNull(find(grid, 0, 1, 2, 1));
    }
}
