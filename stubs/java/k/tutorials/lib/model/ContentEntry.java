/*
 * Replacement for the tutorials library's ContentEntry, which no registry serves: a section with
 * its lines.
 */
package k.tutorials.lib.model;

import java.util.ArrayList;
import java.util.List;

import k.tutorials.lib.utils.ui.ListViewItem;

public class ContentEntry extends ListViewItem {

    private boolean collapsed;
    private final List<ContentSubEntry> entries = new ArrayList<ContentSubEntry>();

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public List<ContentSubEntry> getEntries() {
        return entries;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
