/*
 * Cross-parameter element that carries constraints and can be cascaded; adds no members.
 */
package validation.meta;

public interface CrossParameterDescriptor extends ElementDescriptor, CascadableDescriptor {
}
