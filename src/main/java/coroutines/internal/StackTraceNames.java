/*
 * Static setup that builds a stack frame labelled as a coroutine boundary and resolves two class
 * names. Each name falls back to a fixed string when it cannot be read. The only value kept in a
 * field is BASE_VALUE.
 */
package coroutines.internal;

public abstract class StackTraceNames {
    /**
     * This is assigned 0 at the start of the static initializer and is never set to anything else
     * there.
     */
    public static final int BASE_VALUE;

    static {
        BASE_VALUE = 0;
        Throwable exception = new Exception();
        String coroutineStackFrameName = "_BOUNDARY";
        // The first frame of the new exception supplies the file name and line number of this
        // initializer.
        StackTraceElement element = exception.getStackTrace()[0];
        // The artificial frame uses the class name made from the prefix and the boundary name, the
        // method name "_", and the file and line of the first frame.
        StackTraceElement artificialFrame = new StackTraceElement("_COROUTINE.".concat(coroutineStackFrameName), "_", element.getFileName(), element.getLineNumber());
        Object canonicalName;
        String name;
        try {
            // Class.forName throws when the class is not present. The catch then sets the name to
            // null, which leads to the fallback.
            canonicalName = Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").getCanonicalName();
        } catch (Throwable e) {
            canonicalName = null;
        }
        // Falls back to the fixed name when the class name cannot be read.
        if (canonicalName == null) {
            name = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        } else {
            name = (String) canonicalName;
        }

        String baseContinuationImplName = name;
        try {
            // The canonical name of this class is read. It is null for classes that have no
            // canonical name, and that case also takes the fallback below.
            canonicalName = StackTraceNames.class.getCanonicalName();
        } catch (Throwable e) {
            canonicalName = null;
        }

        if (canonicalName == null) {
            name = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        } else {
            name = (String) canonicalName;
        }

        String stackTraceRecoveryName = name;
    }
}
