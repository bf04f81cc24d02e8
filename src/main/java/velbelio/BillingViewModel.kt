/*
 * Drives Play billing for the UI through a BillingRepository it creates with BillingPrefs and
 * connects at construction, re-exposing the repository's result and connection LiveData. A
 * purchase records the chosen SKU and source on the repository, wraps the launch in a task and
 * hands it to RetryPolicy.taskExecutionRetryPolicy; SKU queries run on the IO dispatcher and post
 * their list to skuDetailsData. The connection is closed when the ViewModel is cleared or
 * endDataSourceConnection is called.
 */
package velbelio

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    private val dataSource: BillingPrefs
    private val billingManager: BillingRepository

    private val skuDetailsLiveData = MutableLiveData<List<BillingOption>>()
    /**
     * Exposes the same mutable instance, so observers can also post to it.
     */
    val skuDetailsData: MutableLiveData<List<BillingOption>> = skuDetailsLiveData
    val purchaseResult: LiveData<BillingResult>
    val connectionState: LiveData<BillingClientResponse>
    val billingState: LiveData<BillingRepository.ConnectionState>

    init {
        dataSource = BillingPrefs(application.applicationContext)
        billingManager = BillingRepository(application, dataSource)
        billingManager.startConnection()
        // These are the repository's own LiveData, assigned after startConnection; purchaseResult
        // is subscriptionResults and connectionState is purchaseResults.
        purchaseResult = billingManager.subscriptionResults
        connectionState = billingManager.purchaseResults
        billingState = billingManager.connectionState
    }

    fun startPurchase(activity: Activity, skuDetails: BillingOption, purchaseSource: String?) {
        viewModelScope.launch {
            // The connection is only requested here, not awaited; the launch then goes through
            // RetryPolicy.taskExecutionRetryPolicy instead of running the task directly.
            if (!billingManager.playStoreBillingClient.isReady) {
                billingManager.startConnection()
            }
            // Both are set before the task is built, so they are already on the repository when
            // the launch runs.
            billingManager.analyticsSource = skuDetails.sku
            billingManager.purchaseSource = purchaseSource

            val billingParams = BillingFlowParams.Builder()
                .apply {
                    skuDetailsList = arrayListOf(skuDetails)
                }.build()

            val task: () -> Unit = BillingRepository.LaunchBillingFlowAction(
                billingManager,
                activity,
                billingParams
            )

            BillingRepository.RetryPolicy
                .taskExecutionRetryPolicy(billingManager.playStoreBillingClient, billingManager, task)
        }
    }

    fun querySkuDetails(skuList: List<String>, type: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is used because this runs off the main thread; each query result
                // replaces the previous list.
                skuDetailsLiveData.postValue(billingManager.querySkuDetails(skuList, type))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        billingManager.disconnect()
    }

    fun endDataSourceConnection() {
        viewModelScope.launch {
            billingManager.disconnect()
        }
    }
}
