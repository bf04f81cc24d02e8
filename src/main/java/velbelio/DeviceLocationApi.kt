package velbelio

/**
 * Suspending call that sends locationSyncData with the request.
 */
interface DeviceLocationApi {

    @gsg("deviceLocation")
    suspend fun postDeviceLocation(
        @grs locationSyncData: LocationSyncData
    ): grj<LocationSyncResponse>

}
