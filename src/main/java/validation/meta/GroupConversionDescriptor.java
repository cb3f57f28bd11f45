/*
 * One group conversion, pairing the source group class with the target class.
 */
package validation.meta;

public interface GroupConversionDescriptor {

    Class<?> getFrom();

    Class<?> getTo();

}
