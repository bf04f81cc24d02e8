/*
 * Callback for a tapped hot word, carrying the word, its adapter position and the UI variant it
 * was shown with.
 */
package velbelio

import com.android.hotwords.sdk.Hotword

interface OnHotWordClickListener {
    fun onHotWordClick(hotWord: Hotword, position: Int, variant: Int)
}
