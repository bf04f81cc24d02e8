/*
 * Gson model for one notification action button, read from the JSON list held in the message's
 * widgetsJson.
 */
package velbelio

import com.google.gson.annotations.SerializedName

class NotificationButton
{

    @SerializedName("title")
    var title: String = ""

    @SerializedName("action")
    var action: String = ""

    @SerializedName("type")
    var type: String = ""
}
