// Stand-in for luizgrp's SectionedRecyclerViewAdapter library (not served by the registry): a
// section with a header layout and an item layout.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

public abstract class StatelessSection extends Section {

    public StatelessSection(@LayoutRes int headerResourceId, @LayoutRes int itemResourceId) {
        super(headerResourceId, itemResourceId);
    }

    public StatelessSection(@LayoutRes int itemResourceId) {
        super(null, itemResourceId);
    }
}
