/*
 * Holds the view references of the large news card and the NewsFeed it shows; the concrete
 * subclass supplies the views from the inflated layout and reads newsItem when binding.
 */
package velbelio;

import androidx.databinding.DataBindingComponent;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaRegular;
import com.welrovan.android.myweather.utils.ui.CustomTextViewProximaSemiBold;

public abstract class NewsLargeBinding extends ViewDataBinding {
  public final AppCompatImageView imageView;

  public final LinearLayout containerFeed;

  public final LinearLayout containerNewsCategory;

  public final CustomTextViewProximaRegular categoryView;

  public final CustomTextViewProximaRegular descriptionView;

  public final CustomTextViewProximaRegular sourceView;

  public final CustomTextViewProximaSemiBold titleView;

  public final CustomTextViewProximaRegular timeView;

  /**
   * Set through setVariable in the subclass; a null value makes the subclass push null into every
   * view.
   */
  protected NewsFeed newsItem;

  protected NewsLargeBinding(DataBindingComponent component, View view,
      AppCompatImageView imageView, LinearLayout containerFeed, LinearLayout containerNewsCategory,
      CustomTextViewProximaRegular categoryView, CustomTextViewProximaRegular descriptionView,
      CustomTextViewProximaRegular sourceView, CustomTextViewProximaSemiBold titleView,
      CustomTextViewProximaRegular timeView) {
    // With zero observable fields registered, changes inside NewsFeed go unseen; only replacing
    // the whole item triggers a rebind.
    super(component, view, 0);
    this.imageView = imageView;
    this.containerFeed = containerFeed;
    this.containerNewsCategory = containerNewsCategory;
    this.categoryView = categoryView;
    this.descriptionView = descriptionView;
    this.sourceView = sourceView;
    this.titleView = titleView;
    this.timeView = timeView;
  }
}
