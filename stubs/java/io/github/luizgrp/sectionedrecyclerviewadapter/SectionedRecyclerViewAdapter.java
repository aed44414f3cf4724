// Stand-in for luizgrp's SectionedRecyclerViewAdapter library (not served by the registry): a
// RecyclerView adapter that lays out its visible sections one after another, each as its header row
// followed by its content rows, and hands creation and binding to the section a row belongs to.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Lays out only header and content rows: unlike the library, there are no footer rows and no
 * loading, failed or empty states, so each content row gets the loaded item type.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    private static final int VIEW_TYPE_QTY = 6;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final List<Section> sectionViewTypeOwners = new ArrayList<>();

    /** Adds a section under a random tag and returns the tag. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        if (!sectionViewTypeOwners.contains(section)) {
            sectionViewTypeOwners.add(section);
        }
    }

    public void removeAllSections() {
        sections.clear();
        sectionViewTypeOwners.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            if (section.isVisible()) count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) continue;
            int total = section.getSectionItemsTotal();
            if (position < currentPos + total) {
                // View types are numbered per section object in the order first added, six to a
                // section, where the library numbers them per tag; the second section's items get
                // type 8.
                int base = sectionViewTypeOwners.indexOf(section) * VIEW_TYPE_QTY;
                boolean isHeader = section.hasHeader() && position == currentPos;
                return base + (isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED);
            }
            currentPos += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sectionViewTypeOwners.get(viewType / VIEW_TYPE_QTY);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) continue;
            int total = section.getSectionItemsTotal();
            if (position < currentPos + total) {
                if (section.hasHeader()) {
                    if (position == currentPos) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    section.onBindItemViewHolder(holder, position - currentPos - 1);
                } else {
                    section.onBindItemViewHolder(holder, position - currentPos);
                }
                return;
            }
            currentPos += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
