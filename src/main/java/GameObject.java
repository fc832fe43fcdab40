/**
 * Base state shared by game entities: position, size, energy, health, maxima, facing and animation
 * frames.
 */
public abstract class GameObject
{
    public byte state;
    public int x;
    public int y;
    public int width;
    public int height;
    public int energy;
    public int health;
    public int maxEnergy;
    public int maxHealth;
    public boolean facingLeft;
    public int frame;
    public byte[] frames;
}
