/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package ir.obsatra.attar_l2.util;

public class SharedContext {
}
