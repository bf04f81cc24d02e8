@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.cell_hotword_layout.view

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.welrovan.browser.R

// The view accessors the Kotlin Android Extensions plugin generates for layout cell_hotword_layout
// (the plugin does not run in this build): one per id, found under the given view.

inline val View.containerView: CardView?
    get() = findViewById(R.id.containerView)

inline val View.tv_hotword: TextView?
    get() = findViewById(R.id.tv_hotword)
