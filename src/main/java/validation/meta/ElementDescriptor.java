/*
 * Base descriptor for a constrained element: whether it has constraints, its class, its constraint
 * descriptors and a finder for filtered queries.
 */
package validation.meta;

import java.lang.annotation.ElementType;
import java.util.Set;

import javax.validation.metadata.Scope;

public interface ElementDescriptor {

    boolean hasConstraints();

    Class<?> getElementClass();

    Set<ConstraintDescriptor<?>> getConstraintDescriptors();

    ConstraintFinder getConstraintFinder();

    /**
     * Each restrict method returns a ConstraintFinder, so element-type, group and scope filters
     * can be chained before hasConstraints or getConstraintDescriptors is read.
     */
    interface ConstraintFinder {

        boolean hasConstraints();

        Set<ConstraintDescriptor<?>> getConstraintDescriptors();

        ConstraintFinder restrictElementTypes(ElementType... elementTypes);

        ConstraintFinder restrictGroups(Class<?>... groups);

        ConstraintFinder restrictScope(Scope scope);
    }

}
