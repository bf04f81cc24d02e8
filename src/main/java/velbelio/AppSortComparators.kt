package velbelio

import android.content.Context
import com.welrovan.android.AppInfo
import java.text.Collator

/**
 * The all-apps orders: apps by title in the locale's collation (then by component, so equal titles
 * keep one order), and section names the same way.
 */
class AppSortComparators(context: Context) {
    private val collator = Collator.getInstance(context.resources.configuration.locales[0])

    @JvmField val appNameComparator = Comparator<AppInfo> { a, b ->
        val byTitle = collator.compare(a.title.toString().trim(), b.title.toString().trim())
        if (byTitle != 0) byTitle else compareValues(a.componentName, b.componentName)
    }

    @JvmField val sectionNameComparator = Comparator<String> { a, b -> collator.compare(a, b) }
}
