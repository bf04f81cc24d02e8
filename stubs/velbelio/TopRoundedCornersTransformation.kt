package velbelio

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Stand-in for the rounded-corners transformation of a Glide transformations library that is not
 * served: rounds the corners that cornerType names, by Glide's own TransformationUtils.
 */
class TopRoundedCornersTransformation(private val radius: Int, private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType { ALL, TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bottom = if (cornerType == CornerType.ALL) radius.toFloat() else 0f
        return TransformationUtils.roundedCorners(pool, toTransform, radius.toFloat(), radius.toFloat(), bottom, bottom)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("TopRoundedCorners$radius$cornerType".toByteArray())
    }

    override fun equals(other: Any?) = other is TopRoundedCornersTransformation && other.radius == radius && other.cornerType == cornerType

    override fun hashCode() = radius * 31 + cornerType.hashCode()
}
