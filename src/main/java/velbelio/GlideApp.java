package velbelio;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Glide's entry point in the form its generated API names it (no annotation processor runs here). */
public final class GlideApp {
  private GlideApp() {}

  public static RequestManager with(Context context) {
    return Glide.with(context);
  }
}
