/*
 * Property element, identified by name, that carries constraints and cascades.
 */
package validation.meta;

public interface PropertyDescriptor extends ElementDescriptor, CascadableDescriptor {
    String getPropertyName();
}
