package app.database.converter

import com.google.gson.reflect.TypeToken
import com.jalvevio.model.ProxyCollection

/** Gson type of the JSON list stored in the collections and lines columns. */
class ProxyCollectionTypeToken : TypeToken<ArrayList<ProxyCollection>>()
