/*
 * Keeps an in-memory on/off flag per reward type, keyed by RewardType.value; a type that was never
 * set reads as disabled.
 */
package velbelio

object RewardAdEligibility {

    private val eligibilityMap = mutableMapOf<Int, Boolean>()

    fun enable(rewardAdType: RewardType) {
        eligibilityMap[rewardAdType.value] = true
    }

    fun disable(rewardAdType: RewardType) {
        eligibilityMap[rewardAdType.value] = false
    }

    fun isEnabled(rewardAdType: RewardType): Boolean {
        return eligibilityMap[rewardAdType.value] ?: false
    }
}
