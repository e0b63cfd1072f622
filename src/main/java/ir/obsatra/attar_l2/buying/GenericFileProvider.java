/*
 * Subclasses FileProvider without changes, which gives the app its own provider class name.
 */
package ir.obsatra.attar_l2.buying;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
