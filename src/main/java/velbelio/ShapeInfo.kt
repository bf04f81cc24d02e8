package velbelio

/**
 * How an icon's drawable is loaded (ShapeDrawableFactory): preferDensity loads its adaptive form
 * (the API 26 resources) on any version, otherwise its legacy one (the API 25 resources).
 */
class ShapeInfo(@JvmField val preferDensity: Boolean)
