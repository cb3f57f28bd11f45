package popup;

/**
 * Callback reporting that the item at a position loaded, with its file path.
 */
public interface ItemLoadListener {
    void onItemLoaded(int position, String filePath);
}
