package com.zenlavex.homemate.view.custom.categoryscrollview;

/**
 * Declares no members; final, so no subclass can add any.
 */
public final class CategoryScrollPlaceholder {
}
