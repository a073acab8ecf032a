/*
 * A Thread whose run invokes the stored function once and discards its result.
 */
package app.threads

import kotlin.jvm.functions.Function0

class FunctionThread : Thread {
    val function: Function0<*>

    constructor(function: Function0<*>) {
        this.function = function
    }

    override fun run() {
        function.invoke()
    }
}
