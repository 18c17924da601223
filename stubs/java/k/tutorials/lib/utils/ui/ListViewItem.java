/*
 * Replacement for the tutorials library's ListViewItem, which no registry serves: one row of a
 * list, a section or a line under it.
 */
package k.tutorials.lib.utils.ui;

public abstract class ListViewItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract boolean isSection();
}
