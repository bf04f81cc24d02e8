package velbelio;

/**
 * Callback for changes of the sidebar's visibility.
 */
public interface SidebarVisibilityListener {
    /**
     * This method will be called when sidebar visibility changes.
     *
     * @param visible true if the sidebar is now visible, false otherwise
     */
    void onSidebarVisibilityChanged(boolean visible);
}
