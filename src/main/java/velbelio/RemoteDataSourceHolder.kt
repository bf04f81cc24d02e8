/*
 * Creates and holds one NewsRemoteDataSource for the given context.
 */
package velbelio

import android.content.Context

class RemoteDataSourceHolder(context: Context) {
    val remoteDataSource : NewsRemoteDataSource = NewsRemoteDataSource(context)
}
