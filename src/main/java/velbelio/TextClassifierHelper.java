/*
 * Supplies a TextClassifier for one TextView. A classifier assigned to the public field wins;
 * otherwise the system TextClassificationManager is asked each time.
 */
package velbelio;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.core.util.Preconditions;

/**
 * Helper class to obtain the TextClassifier for a TextView.
 */
public final class TextClassifierHelper {
  public TextClassifier classifier;
  private TextView textView;

  public TextClassifierHelper(TextView textView) {
    this.textView = Preconditions.checkNotNull(textView);
  }

  public final TextClassifier getTextClassifier() {
    if (classifier == null) {
      TextClassificationManager textClassificationManager =
          textView.getContext().getSystemService(TextClassificationManager.class);
      // When the service is unavailable, NO_OP is returned. The looked-up classifier is not stored
      // back into the field.
      if (textClassificationManager != null) {
        return textClassificationManager.getTextClassifier();
      }
      return TextClassifier.NO_OP;
    } else {
      return classifier;
    }
  }

}
