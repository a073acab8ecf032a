/*
 * Holds the processor count that the JVM reports, read once when this class is initialized.
 */
package coroutines.internal;

public abstract class ProcessorInfo {
    public static final int PROCESSOR_COUNT =
        Runtime.getRuntime().availableProcessors();
}
