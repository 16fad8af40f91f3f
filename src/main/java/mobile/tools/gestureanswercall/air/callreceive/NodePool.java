/*
 * Reuses Node objects through a linked free list. obtain takes a pooled node or allocates one, and
 * recycle adds one back.
 */
package mobile.tools.gestureanswercall.air.callreceive;

class NodePool {
    private Node head;
    Node obtain() {
        if(head == null) {
            return new Node();
        }

        Node res = head;
        head = head.next;
        return res;
    }
    void recycle(Node node) {
        node.next = head;
        head = node;
    }
}
