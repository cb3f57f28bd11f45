package app.holder;

import app.intholder.IntHolder;

/**
 * Base of the holders that are filled field by field through their setters.
 */
public class BaseIntHolder implements IntHolder {
}
