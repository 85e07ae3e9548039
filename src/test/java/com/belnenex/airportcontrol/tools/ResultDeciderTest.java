/*
 * Checks how ResultDecider turns a level's objective table into a star count. Each row of the
 * table is one measure and each of the three columns is a star tier. The decider is built around a
 * mocked GameWorld that carries only a LevelData holding that table.
 */
package com.belnenex.airportcontrol.tools;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.belnenex.airportcontrol.levels.LevelData;

import org.junit.Test;

public class ResultDeciderTest {

    /**
     * Mockito builds the mock without running a constructor, so only currentLevel and its
     * objectives are filled in. Every other world field keeps its default value.
     */
    private static ResultDecider decider(int[][] objectives) {
        GameWorld world = mock(GameWorld.class);
        world.currentLevel = new LevelData();
        world.currentLevel.objectives = objectives;
        return new ResultDecider(world);
    }

    @Test
    public void starsComeFromTheFirstColumnWhoseTargetsAreAllMet() {
        // Rows: lives left, score; columns: 3, 2 and 1 star.
        ResultDecider decider = decider(new int[][]{{3, 2, 1}, {8, 7, 5}});
        // A row is met when its value reaches the target in that column. With (3, 8), column 0
        // needs lives 3 and score 8, and both are met.
        assertEquals(3, decider.getResult(3, 8, 0, 0, 0));
        assertEquals(3, decider.getResult(3, 9, 0, 0, 0));
        assertEquals(2, decider.getResult(2, 8, 0, 0, 0));
        // With (3, 7), the score misses column 0's target of 8 but meets column 1's target of 7,
        // and lives 3 meets 2, so the result is two stars.
        assertEquals(2, decider.getResult(3, 7, 0, 0, 0));
        assertEquals(1, decider.getResult(1, 5, 0, 0, 0));
        assertEquals(1, decider.getResult(3, 6, 0, 0, 0));
        // With 0 lives, every column's lives target (3, 2 or 1) fails, so no column qualifies and
        // the result is zero stars.
        assertEquals(0, decider.getResult(0, 8, 0, 0, 0));
        assertEquals(0, decider.getResult(3, 4, 0, 0, 0));
        // No objectives at all: every run earns three stars.
        assertEquals(3, decider(new int[0][]).getResult(0, 0, 0, 0, 0));
    }

    /**
     * Unlike rows 0 and 1, which need at least their target, row 2 passes when the time is at most
     * the target.
     */
    @Test
    public void timeRowsCompareBothWaysAndZeroTargetsAreSkipped() {
        // Row 2: finish within; row 3: last at least; row 4: upgrades; row 5: money.
        ResultDecider within = decider(new int[][]{{0, 0, 0}, {0, 0, 0}, {60, 90, 120}});
        assertEquals(3, within.getResult(0, 0, 60, 0, 0));
        // A time of 61 is over the 3-star limit of 60 but within 90, so the result is two stars.
        // At 121 even the 1-star limit of 120 is passed.
        assertEquals(2, within.getResult(0, 0, 61, 0, 0));
        assertEquals(1, within.getResult(0, 0, 120, 0, 0));
        assertEquals(0, within.getResult(0, 0, 121, 0, 0));

        ResultDecider last = decider(new int[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {120, 90, 0}});
        assertEquals(3, last.getResult(0, 0, 120, 0, 0));
        // On row 3, 119 is short of the 3-star target of 120 but reaches 90, so the result is two
        // stars.
        assertEquals(2, last.getResult(0, 0, 119, 0, 0));
        // The 1-star cell is 0, so that star needs nothing.
        assertEquals(1, last.getResult(0, 0, 10, 0, 0));

        ResultDecider upgradesAndMoney = decider(new int[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0},
                {4, 2, 0}, {5000, 3000, 1000}});
        assertEquals(3, upgradesAndMoney.getResult(0, 0, 0, 4, 5000));
        assertEquals(2, upgradesAndMoney.getResult(0, 0, 0, 3, 5000));
        // One missed row is enough to lose a tier. Money of 4999 is under 5000, so four upgrades
        // still give only two stars.
        assertEquals(2, upgradesAndMoney.getResult(0, 0, 0, 4, 4999));
        assertEquals(1, upgradesAndMoney.getResult(0, 0, 0, 0, 1000));
        // Nine upgrades meet every upgrade target, but money of 999 is below the 1-star target of
        // 1000, so no column passes.
        assertEquals(0, upgradesAndMoney.getResult(0, 0, 0, 9, 999));
    }
}
