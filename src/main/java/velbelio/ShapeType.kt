package velbelio

/**
 * Which side of a tooltip bubble its arrow is on.
 */
enum class ShapeType(@JvmField val value: Int) {
    LEFT(0), RIGHT(1), TOP(2), BOTTOM(3)
}
