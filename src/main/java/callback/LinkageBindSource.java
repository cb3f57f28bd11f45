package callback;

/**
 * Marks the classes that bind linkages (add, set, delete) to the hub or server, such as
 * AbstractSceneBinder.
 */
public interface LinkageBindSource {
}
