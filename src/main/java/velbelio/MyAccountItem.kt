/*
 * Account list row whose premium flag starts false.
 */
package velbelio

import com.welrovan.android.myweather.R

class MyAccountItem : ViewType {
    @JvmField var premium = false

    override val layoutId: Int
        get() = R.layout.view_myacc
}
