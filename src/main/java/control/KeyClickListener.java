package control;

/**
 * The remote-control screen that handles key clicks of its fragments and adapters.
 */
public interface KeyClickListener extends ControlCallback {
}
