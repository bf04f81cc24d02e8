package velbelio;

import java.util.ArrayList;

/**
 * Stand-in for ConstraintLayout's ArrayRow.ArrayRowVariables (androidx.constraintlayout.core): a
 * row's variables and their amounts, read by index. put adds a variable or replaces its amount.
 */
public final class RowEntries {
    private final ArrayList<SolverVariable> variables = new ArrayList<>();
    private final ArrayList<Float> values = new ArrayList<>();

    public void put(SolverVariable variable, float value) {
        int index = variables.indexOf(variable);
        if (index >= 0) {
            values.set(index, value);
        } else {
            variables.add(variable);
            values.add(value);
        }
    }

    public int size() {
        return variables.size();
    }

    public SolverVariable variableAt(int index) {
        return variables.get(index);
    }

    public float valueAt(int index) {
        return values.get(index);
    }
}
