/*
 * Records which permission resources each origin has been granted and answers WebView
 * PermissionRequests through callback chains. The check callback works in two stages: a first
 * Boolean answer, then a grant request to the PermissionRequester. Only when both are true does it
 * record the resources and grant the request; any false answer denies it. The grant callback
 * grants or denies straight away and records nothing.
 */
package velbelio

import android.webkit.PermissionRequest
import java.util.LinkedHashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PermissionStore
@Inject constructor() {
    // Maps each origin to the resources granted to it; LinkedHashMap keeps origins in the order
    // they were first added.
    val grantedResources: MutableMap<String, MutableSet<String>> = LinkedHashMap()

    internal class PermissionCheckCallback constructor(
            private val store: PermissionStore,
            private val requester: PermissionRequester,
            private val resourceSet: Set<String>,
            private val origin: String,
            private val resources: Array<String>,
            private val request: PermissionRequest
    ) : (Boolean) -> Unit {
        // Second stage: on approval it adds the resources to this origin's set, creating the set
        // on the first grant, and then grants the request.
        private inner class PermissionResourceCallback : (Boolean) -> Unit {
            override fun invoke(granted: Boolean) {
                if (granted) {
                    val origins = store.grantedResources[origin]
                    if (origins != null) {
                        origins.addAll(resources.asList())
                    } else {
                        store.grantedResources[origin] = resources.toHashSet()
                    }
                    request.grant(resources)
                } else {
                    request.deny()
                }
            }
        }

        override fun invoke(`val`: Boolean) {
            // A false first answer denies at once, without asking the requester.
            if (`val`) {
                requester.grantResources(resourceSet, PermissionResourceCallback())
            } else {
                request.deny()
            }
        }
    }

    // Grants or denies the request from one Boolean and leaves grantedResources unchanged.
    internal class PermissionGrantCallback constructor(private val request: PermissionRequest, private val resources: Array<String>) : (Boolean) -> Unit {
        override fun invoke(`val`: Boolean) {
            if (`val`) {
                request.grant(resources)
            } else {
                request.deny()
            }
        }
    }
}
