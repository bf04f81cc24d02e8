/*
 * Holds the solver's objective row as a list of variables kept sorted by id. Each variable carries
 * a vector of nine coefficients that the code compares from the highest slot down, instead of
 * holding a single number. initialize seeds a variable with a unit vector, updateFromRow
 * substitutes a row's definition for that row's variable, and pickPivot picks an unvisited
 * variable whose vector has a negative leading entry and is the smallest. One shared
 * VariableCursor is pointed at whichever variable is being processed, and addVariable and
 * removeVariable keep the inGoal flag that updateFromRow reads.
 */
package velbelio;

import java.util.Arrays;
import java.util.Comparator;

public final class GoalRow extends SolverRow {
    /**
     * Number of live entries at the front of variables; slots past it may still hold old
     * references.
     */
    private int size;
    /**
     * Only the initial array length; growth doubles variables.length and leaves this field
     * unchanged.
     */
    private int capacity = 128;
    private SolverVariable[] variables;
    private SolverVariable[] sortBuffer;
    Solver solver;
    /**
     * Reused holder for the variable being examined; toString also repoints it.
     */
    VariableCursor cursor;

    /**
     * compareTo expects a SolverVariable, not another cursor, and orders by the difference of ids.
     */
    final class VariableCursor implements Comparable {
        GoalRow owner;
        SolverVariable variable;

        public VariableCursor(GoalRow row) {
            this.owner = row;
        }

        @Override
        public int compareTo(Object o) {
            SolverVariable other = (SolverVariable) o;
            return variable.id - other.id;
        }

        /**
         * Prints slots 0 to 8 of the current variable's coefficients, or only the brackets when no
         * variable is set.
         */
        @Override
        public String toString() {
            String ret = "[ ";
            if (this.variable != null) {
                for (int i = 0; i < 9; i++) {
                    ret += this.variable.coefficients[i] + " ";
                }
            }
            return ret + "] " + this.variable;
        }
    }

    public GoalRow(Solver solver) {
        super(solver);
        this.variables = new SolverVariable[capacity];
        this.sortBuffer = new SolverVariable[capacity];
        size = 0;
        cursor = new VariableCursor(this);
        this.solver = solver;
    }

    /**
     * Resets only the count and the constant; entries past size are ignored rather than cleared,
     * and their inGoal flags are left as they were.
     */
    @Override
    public void clear() {
        size = 0;
        constant = 0;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns null when every variable is visited or none has a negative leading coefficient. A
     * candidate only replaces a best whose leading coefficient is negative, and only when it is
     * smaller, so the result always has a negative leading coefficient. For example, a best with
     * slot 8 at zero and slot 7 at -1 is replaced by a candidate with slot 8 at zero and slot 7 at
     * -3.
     */
    @Override
    public SolverVariable pickPivot(final boolean[] visitedVars) {
        int bestIdx = -1;

        for (int i = 0; i < size; i++) {
            SolverVariable var = variables[i];
            // visitedVars is indexed by id, so it needs an entry for every id in the goal.
            if (visitedVars[var.id])
                continue;

            cursor.variable = var;
            if (bestIdx == -1) {
                boolean isNegative = false;

                // The first candidate is one whose highest-index nonzero coefficient is negative
                for (int j = 8; j >= 0; j--) {
                    float g = cursor.variable.coefficients[j];
                    if (g > 0) {
                        isNegative = false;
                        break;
                    } else if (g < 0) {
                        isNegative = true;
                        break;
                    }
                }

                if (isNegative) {
                    bestIdx = i;
                }
            } else {
                SolverVariable bestVariable = variables[bestIdx];

                boolean hasGreater = false;

                // Afterwards prefer the variable whose first differing coefficient,
                // scanning from the highest index down, is smaller than the current best's
                for (int j = 8; j >= 0; j--) {
                    float g = bestVariable.coefficients[j];
                    if (cursor.variable.coefficients[j] == g)
                        continue;

                    hasGreater = cursor.variable.coefficients[j] < g;
                    break;
                }

                if (hasGreater) {
                    bestIdx = i;
                }
            }
        }

        if (bestIdx == -1) {
            return null;
        }

        return variables[bestIdx];
    }

    /**
     * Overwrites the variable's coefficients with a unit vector, e.g. pivotIndex 3 gives 1 in slot
     * 3 and 0 elsewhere, then adds it to the goal.
     */
    @Override
    public void initialize(SolverVariable variable) {
        cursor.variable = variable;
        Arrays.fill(cursor.variable.coefficients, 0);
        variable.coefficients[variable.pivotIndex] = 1f;
        addVariable(variable);
    }

    /**
     * Appends the variable and re-sorts only when its id is below the previous last one. For
     * example, ids 2, 5, 9 plus 4 become 2, 4, 5, 9. It then marks inGoal and calls
     * updateReferences with this row.
     */
    private void addVariable(SolverVariable variable) {
        // Doubles the array once it is full.
        if (size + 1 > variables.length) {
            variables = Arrays.copyOf(variables, variables.length * 2);
            sortBuffer = Arrays.copyOf(variables, variables.length * 2);
        }
        variables[size++] = variable;

        if (size > 1 && variables[size - 2].id > variable.id) {
            for (int i = 0; i < size; i++) {
                sortBuffer[i] = variables[i];
            }
            Arrays.sort(sortBuffer, 0, size, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    SolverVariable var1 = (SolverVariable) o1;
                    SolverVariable var2 = (SolverVariable) o2;
                    return var1.id - var2.id;
                }
            });
            for (int i = 0; i < size; i++) {
                variables[i] = sortBuffer[i];
            }
        }
        variable.inGoal = true;
        variable.updateReferences(this);
    }

    /**
     * Matches by identity and shifts later entries down by one, which keeps the id order. A
     * variable that is not found is left unchanged, inGoal included.
     */
    private void removeVariable(SolverVariable variable) {
        for (int i = 0; i < size; i++) {
            if (variables[i] != variable)
                continue;

            for (int j = i; j < size - 1; j++) {
                variables[j] = variables[j + 1];
            }

            size--;
            variable.inGoal = false;
            return;
        }
    }

    /**
     * Replaces row.variable in the goal by the row's entries. Each entry's variable gains
     * row.variable's coefficient vector times the entry's amount, the constant gains row.constant
     * times that amount, and row.variable is removed at the end. A null row.variable makes the
     * call do nothing. The system and removeRowFromVar arguments are not read here.
     */
    @Override
    public void updateFromRow(SolverSystem system, SolverRow row, boolean removeRowFromVar) {
        SolverVariable goalVar = row.variable;

        if (goalVar == null)
            return;

        RowEntries entries = row.entries;
        int length = entries.size();
        for (int i = 0; i < length; i++) {
            SolverVariable varInSystem = entries.variableAt(i);
            float amt = entries.valueAt(i);

            cursor.variable = varInSystem;
            boolean varInDefinition = cursor.variable.inGoal;
            boolean removeVar = true;
            // For a variable already in the goal, the products are added and values under 0.0001
            // snap to zero; if all nine slots become zero, the variable leaves the goal. For
            // example, slot 0 at 1, row.variable's slot 0 at 2 and amount -0.5 give 1 + 2 * -0.5 =
            // 0.
            if (varInDefinition) {
                for (int j = 0; j < 9; j++) {
                    cursor.variable.coefficients[j] += goalVar.coefficients[j] * amt;

                    if (Math.abs(cursor.variable.coefficients[j]) < 0.0001F) {
                        cursor.variable.coefficients[j] = 0;
                    } else {
                        removeVar = false;
                    }
                }

                if (removeVar) {
                    cursor.owner.removeVariable(cursor.variable);
                }
                // Cleared so the add step below is skipped for variables that were already
                // present.
                removeVar = false;
            } else {
                // For a variable new to the goal, its vector is overwritten with row.variable's
                // vector times the amount, so values left from earlier use are replaced.
                for (int j = 0; j < 9; j++) {
                    float gl = goalVar.coefficients[j];
                    if (gl == 0) {
                        cursor.variable.coefficients[j] = 0f;
                        continue;
                    }

                    float n = gl * amt;
                    if (Math.abs(n) < 0.0001F) {
                        n = 0;
                    }
                    cursor.variable.coefficients[j] = n;
                }
            }

            // A variable that was not yet in the goal gets added
            if (removeVar) {
                addVariable(varInSystem);
            }

            constant += row.constant * amt;
        }

        removeVariable(goalVar);
    }

    @Override
    public String toString() {
        String result = " goal -> (" + constant + ") : ";
        for (int i = 0; i < size; i++) {
            SolverVariable variable = variables[i];
            cursor.variable = variable;
            result += cursor + " ";
        }
        return result;
    }
}
