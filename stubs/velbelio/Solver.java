package velbelio;

/**
 * Stand-in for ConstraintLayout's solver Cache (androidx.constraintlayout.core), which a row is
 * built with. No member of it is used.
 */
public class Solver {
}
