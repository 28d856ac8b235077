/* Stand-in for JSR-184 (M3G), which no registry serves: only the members PribeVio calls; it renders nothing. */
package javax.microedition.m3g;

public class Group extends Node {
    public void addChild(Node child) {
    }

    public void removeChild(Node child) {
    }
}
