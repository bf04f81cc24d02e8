package velbelio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Stand-in for the rounded-corners transformation (radius, margin) of a Glide transformations
 * library that is not served: the picture is inset by margin on each side, on a transparent ground,
 * and its corners rounded by radius, with Glide's own TransformationUtils.
 */
class RoundedCornersTransformation @JvmOverloads constructor(private val radius: Int, private val margin: Int = 0) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val rounded = TransformationUtils.roundedCorners(pool, toTransform, radius)
        if (margin <= 0 || rounded.width <= 2 * margin || rounded.height <= 2 * margin) return rounded
        val inset = pool.get(rounded.width, rounded.height, Bitmap.Config.ARGB_8888)
        inset.eraseColor(0)
        val canvas = Canvas(inset)
        val target = Rect(margin, margin, rounded.width - margin, rounded.height - margin)
        canvas.drawBitmap(rounded, null, target, Paint(Paint.FILTER_BITMAP_FLAG))
        canvas.setBitmap(null)
        if (rounded !== toTransform) pool.put(rounded)
        return inset
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCorners$radius,$margin".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    override fun hashCode() = radius * 31 + margin
}
