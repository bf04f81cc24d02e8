package velbelio;

/**
 * The options a drag starts with; DragSource is the drag itself.
 */
public class DragObject {
    /** Whether the drag was started from the accessibility actions rather than by touch. */
    public boolean isAccessibleDrag;

    public static final class DragSource implements DropTarget.Source, DropTarget.DragInfo {
        /** Where the drag is, in the drag layer. */
        public int x;
        public int y;
        /** Where the touch is inside the dragged view. */
        public int xOffset;
        public int yOffset;
        public boolean dragComplete;
        public boolean cancelled;
        public DragView dragView;
        public ItemInfo dragInfo;
        public velbelio.DragSource source;
        /** The view the drag started from, if any. */
        public android.view.View originalView;
    }
}
