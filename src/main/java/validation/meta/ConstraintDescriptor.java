/*
 * Describes one constraint annotation T: its attribute values, message, groups, payloads,
 * composing constraints, validator classes and constraint target.
 */
package validation.meta;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintTarget;
import javax.validation.ConstraintValidator;
import javax.validation.Payload;

public interface ConstraintDescriptor<T extends Annotation> {
    T getAnnotation();

    Set<ConstraintDescriptor<?>> getComposingConstraints();

    boolean isReportAsSingleViolation();

    String getMessage();

    Map<String, Object> getAttributes();

    Set<Class<?>> getGroups();

    Set<Class<? extends Payload>> getValidationAppliesTo();

    /**
     * Validator classes are typed against the same T, tying each validator to this annotation
     * type.
     */
    List<Class<? extends ConstraintValidator<T, ?>>> getValidatorClasses();

    ConstraintTarget getConstraintTarget();
}
