/*
 * Declares a Retrofit POST call that uploads the device location data as the request body.
 */
package velbelio

import retrofit2.http.POST
import retrofit2.http.Body
import retrofit2.Response

interface DeviceLocationApi {

    @POST("deviceLocation")
    suspend fun postDeviceLocation(
        @Body locationSyncData: LocationSyncData
    ): Response<LocationSyncResponse>

}
