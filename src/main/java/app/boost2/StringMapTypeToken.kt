package app.boost2

import com.google.gson.reflect.TypeToken

// Carries the Map<String, String> type argument to the superclass
class StringMapTypeToken : TypeToken<Map<String, String>>()
