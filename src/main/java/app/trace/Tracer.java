/*
 * Gives tracing entry points that record nothing; callers bracket work between a begin call and
 * endSection, but nothing here checks that the calls pair up.
 */
package app.trace;

/** Tracing hooks; every section call is a no-op. */
public final class Tracer {
    public static void beginSection(final String sectionName) { }

    /**
     * Fixed-arity overloads need no varargs array, yet callers still evaluate every argument
     * before the empty call runs.
     */
    public static void beginSectionFormat(final String sectionName, final Object formatArg1) { }

    public static void beginSectionFormat(final String sectionName, final Object formatArg1,
                                          final Object formatArg2) { }

    public static void beginSectionFormat(final String sectionName, final Object formatArg1,
                                          final Object formatArg2, final Object formatArg3) { }

    public static void endSection() { }
}
