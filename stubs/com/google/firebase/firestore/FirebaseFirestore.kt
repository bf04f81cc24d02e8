// Stand-in for Cloud Firestore (firebase-firestore is not served): only the members the code calls.
// Documents set on it are kept in memory as JSON objects (Gson), by collection and document id;
// a set on an existing id replaces it. Each set completes its Task at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, MutableMap<String, JsonObject>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /** The document stored under collection/id, or null; for tests. */
    @Synchronized
    fun storedDocument(collectionPath: String, id: String): JsonObject? = collections[collectionPath]?.get(id)

    @Synchronized
    internal fun store(collectionPath: String, id: String, data: Any) {
        collections.getOrPut(collectionPath) { LinkedHashMap() }[id] = Gson().toJsonTree(data).asJsonObject
    }

    class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
        fun document(documentPath: String) = DocumentReference(db, path, documentPath)
    }

    class DocumentReference internal constructor(private val db: FirebaseFirestore, private val collection: String, private val id: String) {
        fun set(data: Any): Task<Void> {
            db.store(collection, id, data)
            return Tasks.forResult(null)
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
