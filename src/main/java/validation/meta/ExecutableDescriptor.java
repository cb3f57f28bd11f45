/*
 * Subtype of MethodDescriptor that adds no members of its own.
 */
package validation.meta;

public interface ExecutableDescriptor extends MethodDescriptor {
}
