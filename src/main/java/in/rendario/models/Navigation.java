/*
 * Plain holder of one drawer entry, filled once by its constructor.
 */
package in.rendario.models;

/**
 * A drawer option: its id, the resource id of its icon (0 for none) and its label.
 */
public class Navigation {
    public int id;
    public int drawable;
    public String name;

    public Navigation(int id, int drawable, String name) {
        this.id = id;
        this.drawable = drawable;
        this.name = name;
    }
}
