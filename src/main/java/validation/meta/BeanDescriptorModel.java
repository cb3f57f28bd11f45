package validation.meta;

import java.util.Set;

import javax.validation.metadata.MethodType;

/**
 * Constraint metadata for one bean class, looked up per method, property or constructor.
 */
public interface BeanDescriptorModel extends ElementDescriptor {
    /**
     * Returns the constraint information for the method with the given name and parameter types.
     */
    MethodDescriptor getConstraintsForMethod(String name, Class<?>... parameterTypes);

    /**
     * Needs at least one method type. The varargs add further types to match.
     */
    Set<MethodDescriptor> findConstrainedMethods(MethodType type, MethodType... methodTypes);

    PropertyDescriptor getConstraintsForProperty(String propertyName);

    Set<PropertyDescriptor> getConstrainedProperties();

    Set<ExecutableDescriptor> getConstrainedMethods();

    ExecutableDescriptor getConstraintsForConstructor(Class<?>... parameterTypes);

    boolean hasConstrainedElements();
}
