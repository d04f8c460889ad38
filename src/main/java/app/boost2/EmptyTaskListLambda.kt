/*
 * Takes a game id string and a callback, ignores the id and returns Unit; a wrong argument type
 * throws ClassCastException.
 */
package app.boost2

final class EmptyTaskListLambda : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val gid = p1 as String
        val callback = p2 as Function1<Any?, Any?>
        // Always answers with an empty list
        callback.invoke(emptyList<Any?>())
        return Unit
    }
}
