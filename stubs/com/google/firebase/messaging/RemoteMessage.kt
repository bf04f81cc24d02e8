// Stand-in for Firebase Cloud Messaging's RemoteMessage (the SDK is not served): a push's data.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
