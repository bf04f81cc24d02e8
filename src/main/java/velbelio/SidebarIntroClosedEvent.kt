package velbelio

/**
 * Posted on the event bus when the sidebar intro is closed.
 */
class SidebarIntroClosedEvent
