package TorraRex;

class TreeNode {
    public int weight;
    public int index;
    public TreeNode left;
    public TreeNode right;

    /**
     * Constructor for leaf nodes.
     */
    public TreeNode(final int weight, final int idx) {
        this.weight = weight;
        index = idx;
        left = right = null;
    }

    /**
     * Constructor for internal nodes.
     */
    public TreeNode(final TreeNode left, final TreeNode right) {
        this.left = left;
        this.right = right;
        weight = left.weight + right.weight;
        index = -1;
    }

    /**
     * Fill an array with the depth of symbols (leaves).
     */
    public void fillBytes(final byte[] bytes, final int depth) {
        if (left == null) {
            bytes[index] = (byte) depth;
        } else {
            left.fillBytes(bytes, depth + 1);
            right.fillBytes(bytes, depth + 1);
        }
    }
}
