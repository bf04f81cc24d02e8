/*
 * Holds an item's grid cell (cellX, cellY) and how many cells it spans (spanX, spanY); copyFrom
 * overwrites all four from another instance and toString prints them as "(x, y: w, h)".
 */
package velbelio;

/**
 * Cell position and span of an item.
 */
public class CellInfo {
    /**
     * A cell of -1 means no position is set, and the no-argument constructor keeps it that way.
     */
    public int cellX = -1, cellY = -1;
    public int spanX = 1, spanY = 1;

    public CellInfo() {
        // do nothing
    }

    public CellInfo(int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public final void copyFrom(CellInfo copy) {
        cellX = copy.cellX;
        cellY = copy.cellY;
        spanX = copy.spanX;
        spanY = copy.spanY;
    }

    @Override
    public String toString() {
        return "(" + cellX + ", " + cellY + ": " + spanX + ", " + spanY + ")";
    }
}
