package velbelio;

/**
 * Stand-in for ConstraintLayout's LinearSystem (androidx.constraintlayout.core), handed to a row
 * that is updated from another. No member of it is used.
 */
public class SolverSystem {
}
