/*
 * Computes the root of one XMSS subtree incrementally, one leaf per update call. Each call derives
 * a one-time key pair for leaf leafIndex and compresses the public key with an L-tree. It then
 * merges the result with nodes of equal height popped from a stack the caller shares across
 * instances. Finished subtrees become or merge into topNode, and anything else is pushed back onto
 * that stack. The state must be marked initialized by its owner before update runs, and it stops
 * accepting calls once topNode reaches targetHeight.
 */
package com.solretix.a;

import java.io.Serializable;
import java.util.Stack;

final class TreeHashState implements Serializable {

    /**
     * Height at which topNode completes the subtree and update marks the state finished.
     */
    final int targetHeight;
    /**
     * Height of the node produced by the latest update that did not finish the subtree.
     */
    int currentHeight;
    XmssNode topNode;
    /**
     * Leaf used by the next update for its OTS, L-tree and tree-hash addresses; incremented after
     * every non-final update.
     */
    int leafIndex;
    /**
     * Nothing in this class sets this to true, so the owning code has to set it before the first
     * update.
     */
    boolean initialized;
    boolean finished;

    TreeHashState(int targetHeight) {
        this.targetHeight = targetHeight;
        this.initialized = false;
        this.finished = false;
    }

    /**
     * Precondition: initialized is true and finished is false, otherwise IllegalStateException; a
     * null otsHashAddress throws NullPointerException.
     */
    final void update(Stack<XmssNode> stack, XmssHasher xmssHasher, byte[] publicSeed,
                      byte[] secretKeySeed, OtsHashAddress otsHashAddress) {
        if (otsHashAddress != null) {
            if (!this.finished) {
                if (this.initialized) {
                    // Copies layer, tree, chain, hash and keyAndMask from the given address but
                    // replaces the OTS index with leafIndex.
                    OtsHashAddress.Builder otsHashAddressBuilder = (OtsHashAddress.Builder) ((OtsHashAddress.Builder) new OtsHashAddress.Builder()
                            .withLayerAddress(otsHashAddress.layerAddress)).withTreeAddress(otsHashAddress.treeAddress);
                    otsHashAddressBuilder.otsAddress = this.leafIndex;
                    otsHashAddressBuilder.chainAddress = otsHashAddress.chainAddress;
                    otsHashAddressBuilder.hashAddress = otsHashAddress.hashAddress;
                    otsHashAddressBuilder = (OtsHashAddress.Builder) otsHashAddressBuilder.withKeyAndMask(otsHashAddress.keyAndMask);
                    OtsHashAddress leafOtsHashAddress = new OtsHashAddress(otsHashAddressBuilder, (byte) 0);

                    LTreeAddress.Builder lTreeAddressBuilder = (LTreeAddress.Builder) ((LTreeAddress.Builder) new LTreeAddress.Builder()
                            .withLayerAddress(leafOtsHashAddress.layerAddress)).withTreeAddress(leafOtsHashAddress.treeAddress);
                    lTreeAddressBuilder.lTreeAddress = this.leafIndex;
                    LTreeAddress lTreeAddress = new LTreeAddress(lTreeAddressBuilder, (byte) 0);

                    TreeHashAddress.Builder treeHashAddressBuilder = (TreeHashAddress.Builder) ((TreeHashAddress.Builder) new TreeHashAddress.Builder()
                            .withLayerAddress(leafOtsHashAddress.layerAddress)).withTreeAddress(leafOtsHashAddress.treeAddress);
                    treeHashAddressBuilder.treeIndex = this.leafIndex;
                    TreeHashAddress treeHashAddress = new TreeHashAddress(treeHashAddressBuilder, (byte) 0);

                    // The leaf's one-time secret key comes from secretKeySeed and this leaf's
                    // address, so each leaf index yields a distinct key pair.
                    xmssHasher.importKeys(xmssHasher.deriveSecretKey(secretKeySeed, leafOtsHashAddress), publicSeed);
                    XmssNode xmssNode = TreeNodes.buildLTree(xmssHasher, xmssHasher.getPublicKey(leafOtsHashAddress), lTreeAddress);
                    // Merging stops at the first stack node whose height differs or that already
                    // sits at targetHeight; that node stays on the stack.
                    while (!stack.isEmpty()) {
                        if (stack.peek().height != xmssNode.height) {
                            break;
                        } else if (stack.peek().height == this.targetHeight) {
                            break;
                        } else {
                            TreeHashAddress.Builder parentBuilder = (TreeHashAddress.Builder) ((TreeHashAddress.Builder) new TreeHashAddress.Builder()
                                    .withLayerAddress(treeHashAddress.layerAddress)).withTreeAddress(treeHashAddress.treeAddress);
                            parentBuilder.treeHeight = treeHashAddress.treeHeight;
                            // Parent index is (index - 1) / 2 with Java truncation, so index 5
                            // gives 2 and index 0 gives (-1) / 2 = 0.
                            parentBuilder.treeIndex = (treeHashAddress.treeIndex - 1) / 2;
                            parentBuilder = (TreeHashAddress.Builder) parentBuilder.withKeyAndMask(treeHashAddress.keyAndMask);
                            TreeHashAddress parentAddress = new TreeHashAddress(parentBuilder, (byte) 0);
                            XmssNode combined = TreeNodes.combineNodes(xmssHasher, stack.pop(), xmssNode, parentAddress);
                            int height = combined.height + 1;
                            byte[] value = combined.value;
                            if (value == null) {
                                throw new NullPointerException("in == null");
                            }
                            // The hash bytes are copied, so the new node does not share an array
                            // with the combined node.
                            byte[] valueCopy = new byte[value.length];
                            System.arraycopy(value, 0, valueCopy, 0, value.length);
                            xmssNode = new XmssNode(height, valueCopy);
                            TreeHashAddress.Builder nextBuilder = (TreeHashAddress.Builder) ((TreeHashAddress.Builder) new TreeHashAddress.Builder()
                                    .withLayerAddress(parentAddress.layerAddress)).withTreeAddress(parentAddress.treeAddress);
                            // The address moves one level up and keeps the parent index, ready for
                            // the next merge in the loop.
                            nextBuilder.treeHeight = parentAddress.treeHeight + 1;
                            nextBuilder.treeIndex = parentAddress.treeIndex;
                            nextBuilder = (TreeHashAddress.Builder) nextBuilder.withKeyAndMask(parentAddress.keyAndMask);
                            treeHashAddress = new TreeHashAddress(nextBuilder, (byte) 0);
                        }
                    }
                    // The first completed node becomes topNode. A node of equal height merges into
                    // it, and any other node waits on the stack for a later sibling.
                    XmssNode topNode = this.topNode;
                    if (topNode == null) {
                        this.topNode = xmssNode;
                    } else if (topNode.height == xmssNode.height) {
                        TreeHashAddress.Builder parentBuilder = (TreeHashAddress.Builder) ((TreeHashAddress.Builder) new TreeHashAddress.Builder()
                                .withLayerAddress(treeHashAddress.layerAddress)).withTreeAddress(treeHashAddress.treeAddress);
                        parentBuilder.treeHeight = treeHashAddress.treeHeight;
                        parentBuilder.treeIndex = (treeHashAddress.treeIndex - 1) / 2;
                        parentBuilder = (TreeHashAddress.Builder) parentBuilder.withKeyAndMask(treeHashAddress.keyAndMask);
                        TreeHashAddress parentAddress = new TreeHashAddress(parentBuilder, (byte) 0);
                        XmssNode combined = TreeNodes.combineNodes(xmssHasher, this.topNode, xmssNode, parentAddress);
                        // The merged height comes from topNode's height, one level above both
                        // merged children.
                        int height = this.topNode.height + 1;
                        byte[] value = combined.value;
                        if (value == null) {
                            throw new NullPointerException("in == null");
                        }
                        byte[] valueCopy = new byte[value.length];
                        System.arraycopy(value, 0, valueCopy, 0, value.length);
                        xmssNode = new XmssNode(height, valueCopy);
                        this.topNode = xmssNode;
                        TreeHashAddress.Builder nextBuilder = (TreeHashAddress.Builder) ((TreeHashAddress.Builder) new TreeHashAddress.Builder()
                                .withLayerAddress(parentAddress.layerAddress)).withTreeAddress(parentAddress.treeAddress);
                        nextBuilder.treeHeight = parentAddress.treeHeight + 1;
                        nextBuilder.treeIndex = parentAddress.treeIndex;
                        nextBuilder = (TreeHashAddress.Builder) nextBuilder.withKeyAndMask(parentAddress.keyAndMask);
                        new TreeHashAddress(nextBuilder, (byte) 0);
                    } else {
                        stack.push(xmssNode);
                    }
                    // Until topNode reaches targetHeight, the call records the produced height and
                    // advances to the next leaf; reaching it sets finished, so further calls
                    // throw.
                    if (this.topNode.height != this.targetHeight) {
                        this.currentHeight = xmssNode.height;
                        this.leafIndex++;
                        return;
                    }
                    this.finished = true;
                    return;
                }
                throw new IllegalStateException("finished or not initialized");
            }
            throw new IllegalStateException("finished or not initialized");
        }
        throw new NullPointerException("otsHashAddress == null");
    }

    /**
     * Returns a copy, so callers cannot alter topNode; before any update has set topNode, the call
     * throws NullPointerException.
     */
    public final XmssNode getRoot() {
        return this.topNode.copy();
    }
}
