/*
 * A list entry holding hotwords, equal to another when the lists match.
 */
package velbelio

import com.android.hotwords.sdk.Hotword

data class HotWordsItem(
    val hotWords: ArrayList<Hotword>
) : ListItem
