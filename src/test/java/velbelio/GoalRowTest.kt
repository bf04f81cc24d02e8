/*
 * Checks GoalRow on its own: it is initialized with a defined variable, then fed a hand-built row
 * whose variable is that same one. It must take in the row's entries, and pickPivot must then
 * return the variable with a negative coefficient unless visitedVars marks it.
 */
package velbelio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The goal row takes in a row's variables and picks the one that lowers its highest strength. */
class GoalRowTest {

    @Test
    fun substitutesARowAndPicksTheMostNegativeVariable() {
        val goal = GoalRow(Solver())
        val defined = SolverVariable(0, 4)
        val a = SolverVariable(1, 0)
        val b = SolverVariable(2, 0)
        goal.initialize(defined)
        // Before any row is taken in there is nothing to pick, so pickPivot returns null.
        assertNull(goal.pickPivot(BooleanArray(3)))

        // The anonymous row supplies only variable and entries; its overrides return fixed values.
        val row = object : SolverRow(Solver()) {
            override fun clear() {}
            override fun isEmpty() = false
            override fun pickPivot(visitedVars: BooleanArray?): SolverVariable? = null
            override fun initialize(variable: SolverVariable?) {}
            override fun updateFromRow(system: SolverSystem?, row: SolverRow?, removeRowFromVar: Boolean) {}
        }
        row.variable = defined
        row.entries.put(a, -1f)
        row.entries.put(b, 0.5f)
        goal.updateFromRow(SolverSystem(), row, true)

        assertFalse(defined.inGoal)
        assertTrue(a.inGoal && b.inGoal)
        // a's coefficient at index 4, the number given when defined was built, is the -1 it had in
        // the row.
        assertEquals(-1f, a.coefficients[4], 0f)
        assertSame(a, goal.pickPivot(BooleanArray(3)))
        // With index 1 (a's first constructor value) marked visited, a is skipped, and b's
        // positive 0.5 is no candidate, so the result is null.
        assertNull(goal.pickPivot(booleanArrayOf(false, true, false)))
    }
}
