/*
 * ViewModel that publishes in-app actions through LiveData; each enqueueAction overwrites the
 * current value, so observers see only the latest action.
 */
package velbelio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class InAppActionDispatcher : ViewModel() {

    val actionQueue = MutableLiveData<InAppAction>()

    fun enqueueAction(inAppAction: InAppAction) {
        actionQueue.value = inAppAction
    }

    enum class InAppAction {
        ACTION_RATING,
        ACTION_RATING_SUBMISSION,
        ACTION_FEEDBACK_SUBMISSION,
        ACTION_RATE_ON_PLAY_STORE
    }

    companion object {


    }
}
