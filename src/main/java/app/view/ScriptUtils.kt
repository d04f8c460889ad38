/*
 * Joins three strings, either into a new string or onto a caller's StringBuilder.
 */
package app.view

class ScriptUtils {
    companion object{
        @JvmStatic
        fun concatStrings(s0:String,s1:String,s2:String) : String{
            return s0+s1+s2
        }

        @JvmStatic
        fun appendAll(stringBuilder: StringBuilder,s0: String, s1: String, s2: String): String {
              stringBuilder.append(s0)
              stringBuilder.append(s1)
              stringBuilder.append(s2)
              return stringBuilder.toString()
        }
    }
}
