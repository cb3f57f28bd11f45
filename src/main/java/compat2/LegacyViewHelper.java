/*
 * Non-instantiable ViewCompat subclass; its private constructor blocks creating instances.
 */
package compat2;

import androidx.core.view.ViewCompat;

@Deprecated
public class LegacyViewHelper extends ViewCompat {

    private LegacyViewHelper() {

    }

}
