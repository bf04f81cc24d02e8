/*
 * Small view helpers: unit conversion, turning a drawable into a bitmap, a Glide listener that
 * sets the loaded image itself, and a DiffUtil-based update for any RecyclerView adapter.
 */
package velbelio

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Uses the system display density and truncates: 3 at density 2.625 is 7.875, which becomes 7.
 */
fun Int.dpToPx(): Int {
  return (this * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * A BitmapDrawable hands back its own bitmap; any other drawable is drawn onto a new ARGB_8888
 * bitmap at its intrinsic size. Drawables with no intrinsic size report -1, which createBitmap
 * rejects.
 */
fun Drawable.drawableToBitmap(): Bitmap {
  if (this is BitmapDrawable) {
    return this.bitmap
  }
  val bitmap = Bitmap.createBitmap(this.intrinsicWidth, this.intrinsicHeight, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(bitmap)
  this.setBounds(0, 0, canvas.width, canvas.height)
  this.draw(canvas)
  return bitmap
}

/**
 * Both callbacks return true, which tells Glide the result is handled, so Glide does not update
 * the target itself. On success the drawable is set through post on the view's thread; on failure
 * the view is left as it was.
 */
class ImageLoadListener(private val imageView: ImageView) : RequestListener<Any> {
  override fun onResourceReady(resource: Any?, model: Any?, target: Target<Any>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
    val drawable = resource as Drawable?
    imageView.post {
      imageView.setImageDrawable(drawable)
    }
    return true
  }

  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, isFirstResource: Boolean): Boolean {
    return true
  }
}

/**
 * compare decides whether two entries are the same item, and equals decides whether that item's
 * contents changed. The diff is computed on the calling thread, and the adapter must already be
 * serving newList when the updates are dispatched.
 */
fun <T> RecyclerView.Adapter<*>.autoNotify(oldList: List<T>, newList: List<T>, compare: (T, T) -> Boolean) {
  val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return compare(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return oldList[oldItemPosition] == newList[newItemPosition]
    }
  })
  diff.dispatchUpdatesTo(this)
}
