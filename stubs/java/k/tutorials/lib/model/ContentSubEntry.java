/*
 * Replacement for the tutorials library's ContentSubEntry, which no registry serves: one line of a
 * section.
 */
package k.tutorials.lib.model;

import k.tutorials.lib.utils.ui.ListViewItem;

public class ContentSubEntry extends ListViewItem {

    @Override
    public boolean isSection() {
        return false;
    }
}
