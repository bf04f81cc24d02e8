package velbelio;

/**
 * Stand-in for ConstraintLayout's solver row, ArrayRow (androidx.constraintlayout.core). There the
 * row's constant and the variable it defines are package-private, so GoalRow (a copy of its
 * PriorityGoalRow) cannot extend it from velbelio. A row holds a constant, the variable it
 * defines and its entries; the steps a goal row implements are left to it.
 */
public abstract class SolverRow {
    float constant = 0;
    SolverVariable variable = null;
    final RowEntries entries = new RowEntries();

    public SolverRow(Solver solver) {
    }

    public abstract void clear();

    public abstract boolean isEmpty();

    public abstract SolverVariable pickPivot(boolean[] visitedVars);

    public abstract void initialize(SolverVariable variable);

    public abstract void updateFromRow(SolverSystem system, SolverRow row, boolean removeRowFromVar);
}
