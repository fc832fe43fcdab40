/**
 * These are the shared fields for game entities. All are public with no accessors.
 */
public abstract class GameObject
{
    public byte kind;
    public int posX;
    public int posY;
    public int state;
    public int frame;
    public int timer;
    public int health;
    public int width;
    public int height;
    public boolean facingLeft;
    public int hitRadius;
    public byte[] animData;
}
