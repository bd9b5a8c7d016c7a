// Stand-in for the JSR-184 (M3G) Object3D: the host has no 3D renderer. Keeps a user ID and
// finds objects by it; animation only records the time.
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;
    int animationTime;

    public void setUserID(int userID) { this.userID = userID; }

    public int getUserID() { return this.userID; }

    public Object3D find(int userID) { return this.userID == userID ? this : null; }

    public int animate(int time) {
        this.animationTime = time;
        return 0;
    }
}
