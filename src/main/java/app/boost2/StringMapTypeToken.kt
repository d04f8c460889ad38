package app.boost2

import V5.a_2

// Carries the Map<String, String> type argument to the superclass
class StringMapTypeToken : a_2<Map<String, String>>()
