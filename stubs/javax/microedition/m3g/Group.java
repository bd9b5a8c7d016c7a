// Stand-in for the JSR-184 (M3G) Group: a list of child nodes searched by user ID.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private final Vector children = new Vector();

    /**
     * Unlike M3G, no checks: null, a parented node or a World is added without throwing.
     */
    public void addChild(Node child) { this.children.addElement(child); }

    public int getChildCount() { return this.children.size(); }

    public Node getChild(int index) { return (Node) this.children.elementAt(index); }

    public Object3D find(int userID) {
        if (getUserID() == userID) {
            return this;
        }
        for (int i = 0; i < this.children.size(); i++) {
            Object3D found = getChild(i).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public int animate(int time) {
        super.animate(time);
        for (int i = 0; i < this.children.size(); i++) {
            getChild(i).animate(time);
        }
        return 0;
    }
}
