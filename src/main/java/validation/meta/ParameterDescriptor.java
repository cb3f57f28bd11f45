/*
 * Parameter element with a name and index that can be cascaded.
 */
package validation.meta;

public interface ParameterDescriptor extends ElementDescriptor, CascadableDescriptor {
    String getName();

    int getIndex();
}
