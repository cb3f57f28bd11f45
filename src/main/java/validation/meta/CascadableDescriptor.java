/*
 * Exposes whether an element is cascaded and its group conversions.
 */
package validation.meta;

import java.util.Set;

public interface CascadableDescriptor {

    Set<GroupConversionDescriptor> getGroupConversions();

    boolean isCascaded();

}
