/*
 * Lists apps in a RecyclerView search screen and launches the one that is tapped. Callers fill
 * apps and set darkMode. Each bind fills a recycled row with the trimmed name, a text color chosen
 * by darkMode and an icon loaded through Glide. It also stores the row's position as a view tag,
 * and a tap reads that tag back to launch the app, notify BrowserApp's listener and log an
 * app_click event.
 */
package velbelio

import velbelio.AnalyticsEvent.AnalyticsEventFactory

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.browser.BrowserApp
import com.welrovan.browser.R

class AppSearchAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = context
    /**
     * The list is not observed: after replacing or changing it, the caller has to call a notify
     * method, since this adapter never does.
     */
    var apps: MutableList<LocalApp2> = mutableListOf()
    /**
     * Read only while binding, so rows already on screen keep their old color until they are bound
     * again.
     */
    var darkMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.__iab_search_screen_view_app, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) {
            val app = apps[position]
            holder.itemView.apply {
                // Set the app name
                findViewById<TextView>(R.id.__iab_app_name).text = app.name.trim { it <= ' ' }
                if (darkMode) {
                    findViewById<TextView>(R.id.__iab_app_name).setTextColor(Color.WHITE)
                } else {
                    findViewById<TextView>(R.id.__iab_app_name).setTextColor(this@AppSearchAdapter.context.resources.getColor(R.color.app_name_text))
                }

                // Set the position for the click listener
                setTag(R.id.__iab_app_search_position, position)

                // Try to set the app icon
                try {
                    // -1 means no custom icon, so the installed package's icon is used;
                    // getApplicationIcon throws if the package is absent, and the catch leaves the
                    // recycled ImageView as it was.
                    if (app.customIcon == -1) {
                        GlideApp.with(this@AppSearchAdapter.context)
                            .load(this@AppSearchAdapter.context.packageManager.getApplicationIcon(app.packageName))
                            .into(findViewById<ImageView>(R.id.__iab_app_icon))
                    } else {
                        GlideApp.with(this@AppSearchAdapter.context)
                            .load(app.customIcon)
                            .into(findViewById<ImageView>(R.id.__iab_app_icon))
                    }
                } catch (e: Exception) {
                    // Ignore icon loading errors
                }

                // Set click listener
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val position = view.getTag(R.id.__iab_app_search_position) as Int
                        // The list may have shrunk since this row was bound, so a stale position
                        // is dropped with no launch and no event.
                        if (position < apps.size) {
                            val app = apps[position]
                            try {
                                this@AppSearchAdapter.context.startActivity(app.launcherIntent)
                                // Reached only if startActivity did not throw; on failure a toast
                                // is shown instead.
                                BrowserApp.getAppOpenListener().onAppOpened(app.launcherIntent)
                            } catch (e: Exception) {
                                e.message
                                Toast.makeText(this@AppSearchAdapter.context, this@AppSearchAdapter.context.getString(R.string.__iab_app_launch_error), Toast.LENGTH_SHORT).show()
                            }
                            // Logged whether or not the launch succeeded, using the position
                            // stored at bind time.
                            Analytics.log(
                                AnalyticsEventFactory.create("app_click")
                                    .put("app", app.name)
                                    .put("sponsored", "no")
                                    .put("event_label", "browser_search")
                                    .put("click_pos", position)
                            )
                        }
                    }
                })
            }
        }
    }

    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
