package velbelio;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for ConstraintLayout's SolverVariable (androidx.constraintlayout.core), whose nine goal
 * strengths (goalStrengthVector) are package-private there. A variable has an id, those nine
 * coefficients, the index of its own strength (pivotIndex), whether it is in the goal, and the rows
 * that refer to it.
 */
public class SolverVariable {
    public int id;
    final float[] coefficients = new float[9];
    int pivotIndex;
    boolean inGoal;
    final Set<SolverRow> rows = new HashSet<>();

    public SolverVariable(int id, int pivotIndex) {
        this.id = id;
        this.pivotIndex = pivotIndex;
    }

    final void updateReferences(SolverRow row) {
        rows.add(row);
    }

    @Override
    public String toString() {
        return "v" + id;
    }
}
