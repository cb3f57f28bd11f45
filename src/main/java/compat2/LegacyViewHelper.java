package compat2;

import androidx.core.view.x1_2;

@Deprecated
public class LegacyViewHelper extends x1_2 {

    /**
     * Private constructor: no instance can be created outside this class.
     */
    private LegacyViewHelper() {

    }

}
