package velbelio

/**
 * What a rewarded ad unlocks: the value passed around as "from_action", the rewarded ad unit that
 * pays it, and how many hours the reward lasts before RewardReclaimWorker takes it back.
 */
enum class RewardType(val value: Int, val adUnitId: String, val durationHours: Int) {
    // The extra 24 hours of forecast, unlocked for a day.
    ADDITIONAL_FORECAST_REWARD(1, "additional_forecast_reward", 24);

    companion object {
        /**
         * The type with this value. A missing "from_action" reads as 0 or null; with one type
         * only, any value without a match falls back to ADDITIONAL_FORECAST_REWARD.
         */
        fun fromValue(value: Int?): RewardType {
            return values().firstOrNull { it.value == value } ?: ADDITIONAL_FORECAST_REWARD
        }
    }
}
