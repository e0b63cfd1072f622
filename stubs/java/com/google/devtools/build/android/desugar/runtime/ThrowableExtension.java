/*
 * Stand-in for the desugar runtime's ThrowableExtension (added by Android's build tools when
 * try-with-resources is desugared). On Java 17 the plain Throwable method does the same job.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
