/*
 * Return-value element; redeclares getElementClass from ElementDescriptor with the same signature.
 */
package validation.meta;

public interface ReturnValueDescriptor extends ElementDescriptor {
    @Override
    Class<?> getElementClass();
}
