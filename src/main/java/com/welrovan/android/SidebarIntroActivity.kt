/*
 * Full-screen intro overlay for the sidebar. It places a notch row at a vertical offset taken from
 * the intent, draws a snapshot of the launcher sidebar's thumbnail view into an image, and shows
 * text from remote config. It then wraps the window content in a slider panel set to the left
 * position. SlideProgressListener posts slide progress on the event bus, and destroying the
 * activity posts SidebarIntroClosedEvent so subscribers learn the intro is gone.
 */
package com.welrovan.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import org.greenrobot.eventbus.EventBus
import velbelio.PanelSlideHandler
import velbelio.SidebarIntroClosedEvent
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrPosition
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.r0adkll.slidr.widget.SliderPanel

class SidebarIntroActivity : AppCompatActivity() {

    companion object {

    }

    private var yCord = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // The stable and fullscreen layout flags let the content draw behind the status bar, which
        // is made transparent so the overlay covers it too.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_sidebar_intro)

        val intent = intent
        if (intent != null) {
            // When the extra is absent the offset is 0, which puts the notch row at the top.
            yCord = intent.getIntExtra("EXTRA_Y_CORD", 0)
        }

        val rlNotch : RelativeLayout = findViewById(R.id.rlNotch)
        (rlNotch.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, yCord, 0, 0)


        val ivIcon: ImageView = findViewById(R.id.ivIcon)
        val sidebarActivity = Launcher.getLauncher(this)
        val thumbnailView = sidebarActivity.sidebar.thumbnailView

        val originalWidth = thumbnailView.width
        val originalHeight = thumbnailView.height

        // Measures and lays out the thumbnail again with EXACTLY specs at its current size, so
        // draw renders it within those bounds.
        thumbnailView.measure(View.MeasureSpec.makeMeasureSpec(originalWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(originalHeight, View.MeasureSpec.EXACTLY))
        thumbnailView.layout(0, 0, thumbnailView.measuredWidth, thumbnailView.measuredHeight)

        // createBitmap throws when the width or height is 0, so the thumbnail must already have a
        // nonzero laid-out size.
        val bitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888)
        thumbnailView.draw(Canvas(bitmap))
        ivIcon.setImageBitmap(bitmap)

        // tvContent
        val tvContent: TextView = findViewById(R.id.tvContent)
        tvContent.text  = FirebaseRemoteConfig.getInstance().getString("sidebar_intro_text")

        val clParent : ConstraintLayout = findViewById(R.id.clParent)
        clParent.setOnClickListener(ParentClickListener(this))

        val builder = SlidrConfig.Builder()
        builder.position(SlidrPosition.LEFT)
        builder.listener(SlideProgressListener())

        val config = builder.build()

        // Wrap the window content in a slidable panel
        val activity = this
        var baseSlideView: ViewGroup
        // The decor view's first child is taken out and put inside a SliderPanel, which goes back
        // in at index 0, so sliding moves the whole content.
        val baseSlideRoot = activity.window.decorView as ViewGroup
        val drawerContent = baseSlideRoot.getChildAt(0)
        baseSlideRoot.removeViewAt(0)
        baseSlideView = SliderPanel(this, drawerContent, config)
        // These ids are the ones the slider library uses for its panel and its content.
        baseSlideView.id = com.r0adkll.slidr.R.id.slidable_panel
        drawerContent.id = com.r0adkll.slidr.R.id.slidable_content
        baseSlideView.addView(drawerContent)

        baseSlideRoot.addView(baseSlideView, 0)

        // PanelSlideHandler receives the panel's slide callbacks for this activity and uses the
        // same config.
        val panelSlideListener = PanelSlideHandler(this, config)
        (baseSlideView as SliderPanel).setOnPanelSlideListener(panelSlideListener)
        baseSlideView.getDefaultInterface()

    }

    override fun onPause() {
        super.onPause()
        // Passing zero for both animations removes the transition when the intro leaves the
        // foreground.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Tells subscribers the intro closed, whatever caused the activity to be destroyed.
        EventBus.getDefault().post(SidebarIntroClosedEvent())
        super.onDestroy()
    }



}
