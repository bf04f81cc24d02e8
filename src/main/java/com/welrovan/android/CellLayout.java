/*
 * Lays out one page of the home screen as a fixed grid in which every child's LayoutParams hold
 * its cell and its span. onMeasure sizes each child to its span share of the page, and onLayout
 * places it at cell times cell size. Cell lookups scan the children's LayoutParams, and the search
 * for a free cell and the occupancy test are built on that scan.
 */
package com.welrovan.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import velbelio.ItemInfo;

/**
 * One page of the home screen: a grid of countX by countY cells, each item at its cell and span.
 */
public class CellLayout extends ViewGroup {
    /**
     * The counts are fixed when the page is built and must be above zero, because cell sizes and
     * measuring divide by them.
     */
    private final int mCountX;
    private final int mCountY;
    /**
     * This constructor always sets the flag to false.
     */
    public final boolean isHotseat;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        mCountX = countX;
        mCountY = countY;
        isHotseat = false;
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public int getCellWidth() {
        // This uses integer division, so 1080 / 4 gives 270, and it returns 0 before the first
        // measure.
        return getMeasuredWidth() / mCountX;
    }

    public int getCellHeight() {
        return getMeasuredHeight() / mCountY;
    }

    /** The child whose cells hold (x, y), or null. */
    public View getChildAt(int x, int y) {
        // The scan is linear, so when children overlap the one added first wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Spans are half-open, so cellX 1 with span 2 covers x = 1 and x = 2 but not x = 3.
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public boolean isOccupied(int x, int y) {
        return getChildAt(x, y) != null;
    }

    /** The first free cell, row by row, into outCell; false when the page is full. */
    public boolean findVacantCell(int[] outCell) {
        // The search goes row by row, from (0,0) to (1,0) and onward, and it checks single cells
        // only, not room for a larger span.
        for (int y = 0; y < mCountY; y++) {
            for (int x = 0; x < mCountX; x++) {
                if (!isOccupied(x, y)) {
                    outCell[0] = x;
                    outCell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** The cell under the point (x, y) of this page into outCell. */
    public void pointToCell(int x, int y, int[] outCell) {
        // Math.max(1, …) avoids a division by zero before measuring, and the clamp keeps the cell
        // on the grid: with 4 columns 270 wide, x = 2000 gives 7, which becomes 3.
        outCell[0] = Math.max(0, Math.min(mCountX - 1, x / Math.max(1, getCellWidth())));
        outCell[1] = Math.max(0, Math.min(mCountY - 1, y / Math.max(1, getCellHeight())));
    }

    /** Places child at the cell and span that info holds; info becomes its tag. */
    public void addViewToCellLayout(View child, ItemInfo info) {
        // The tag is set before the view is added so that findViewWithTag lookups can find it by
        // its item.
        child.setTag(info);
        addView(child, new LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The page takes the spec sizes as they come, whatever the measure mode.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Multiplying before dividing can make a child a pixel wider than span × cell width: 2
            // × 1082 / 4 = 541, but 2 × 270 = 540.
            child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * width / mCountX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.cellVSpan * height / mCountY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Positions use the truncated cell size, so any leftover pixels collect on the right
            // and bottom edges.
            int left = lp.cellX * cellWidth;
            int top = lp.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // The MATCH_PARENT sizes are never read, because onMeasure sizes each child from its
            // spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
