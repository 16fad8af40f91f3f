/*
 * Holds a timestamp and a flag, and links to another node to form a list.
 */
package mobile.tools.gestureanswercall.air.callreceive;

class Node {

    long timestamp;
    boolean flag;
    Node next;
}
