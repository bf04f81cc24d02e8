/*
 * A list row that shows a drawer section header with the given title.
 */
package velbelio

import com.welrovan.android.myweather.R

data class SectionHeader(
  @JvmField val title: String
) : ViewType {
  override val layoutId: Int
    get() = R.layout.view_drawer_section_header
}
