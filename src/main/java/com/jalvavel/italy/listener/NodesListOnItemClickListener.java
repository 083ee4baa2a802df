/*
 * Turns a tap on a list row into a node selection. The row position selects the entry at that
 * index in the retained fragment's insertion-ordered node map. That node then goes to the visible
 * fragment's callback. Both fragments are reached only through weak references.
 */
package com.jalvavel.italy.listener;

import android.view.View;
import android.widget.AdapterView;

import com.jalvavel.italy.fragment.AbstractFragment;
import com.jalvavel.italy.fragment.retaininstance.AbstractRetainFragment;
import com.jalvavel.italy.orm.NodesDB;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class NodesListOnItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Weak, so this listener does not by itself keep either fragment reachable.
     */
    private WeakReference<AbstractFragment> weakAbstractFragmentReference;
    private WeakReference<AbstractRetainFragment> weakAbstractRetainFragment;

    public NodesListOnItemClickListener(AbstractFragment abstractFragment,
                                        AbstractRetainFragment abstractRetainFragment) {
        this.weakAbstractFragmentReference = new WeakReference<>(abstractFragment);
        this.weakAbstractRetainFragment = new WeakReference<>(abstractRetainFragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbstractFragment abstractFragment = weakAbstractFragmentReference.get();
        AbstractRetainFragment abstractRetainFragment = weakAbstractRetainFragment.get();

        LinkedHashMap<Integer, NodesDB> linkedHashMap = abstractRetainFragment.getLinkedListNodeDB();

        // A missing or empty map, or a position outside 0 to size-1, ends the click with no
        // callback; e.g. position 3 on a 3-entry map returns here.
        if (linkedHashMap == null || position < 0 || linkedHashMap.isEmpty()
                || position >= linkedHashMap.size()) {
            return;
        }

        // Map keys keep insertion order, so the list position indexes them directly
        Integer[] keyNodes = linkedHashMap.keySet().toArray(
                new Integer[linkedHashMap.size()]);

        // Keys inserted as 12, 7, 30 with position 1 pick key 7, so the node stored under 7 is
        // passed on.
        abstractFragment.getmCallback().onNodeSelected(linkedHashMap.get(keyNodes[position]));

    }
}
