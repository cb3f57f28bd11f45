/*
 * Binary trie keyed by strings of '0' and '1' characters: put walks one child per character,
 * creating missing nodes, and stores the value on the node where the key ends, replacing any
 * earlier value; getChild and getValue let callers walk it one step at a time.
 */
package app.text;

public class TrieNode {
    private TrieNode zeroChild;
    private TrieNode oneChild;
    private Object value;

    public void put(String key, Object value) {
        if (key.length() == 0) {
            this.value = value;
        } else {
            TrieNode child;
            // Any character other than '0' follows the one branch.
            if (key.charAt(0) == '0') {
                if (zeroChild == null) {
                    zeroChild = new TrieNode();
                }
                child = zeroChild;
            } else {
                if (oneChild == null) {
                    oneChild = new TrieNode();
                }
                child = oneChild;
            }
            child.put(key.substring(1), value);
        }
    }

    public TrieNode getChild(int type) {
        if (type == 0) {
            return zeroChild;
        }
        return oneChild;
    }

    public Object getValue() {
        return value;
    }
}
