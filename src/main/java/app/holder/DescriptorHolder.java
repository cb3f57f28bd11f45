package app.holder;

import app.intholder.IntHolder;

/**
 * Holder kept by {@link registry.ComponentRegistry}; filled by its users.
 */
public class DescriptorHolder extends BaseIntHolder implements IntHolder {
}
