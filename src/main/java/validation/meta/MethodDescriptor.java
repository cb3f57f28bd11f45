/*
 * Describes a method's constraints through its name, return-value descriptor, cross-parameter
 * descriptor and ordered parameter descriptors, plus cascade and constrained flags.
 */
package validation.meta;

import java.util.List;
import java.util.Set;

public interface MethodDescriptor extends ElementDescriptor {
    String getName();

    ReturnValueDescriptor getReturnValueDescriptor();

    CrossParameterDescriptor getCrossParameterDescriptor();

    List<ParameterDescriptor> getParameterDescriptors();

    boolean isCascaded();

    boolean isConstrained();

    /**
     * Redeclared from ElementDescriptor with unchanged signatures.
     */
    @Override
    boolean hasConstraints();

    @Override
    Set<ConstraintDescriptor<?>> getConstraintDescriptors();

    @Override
    ElementDescriptor.ConstraintFinder getConstraintFinder();
}
