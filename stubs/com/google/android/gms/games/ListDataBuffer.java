// Stand-in for Google Play Games Services (not served by the registry): a DataBuffer (the
// real interface from play-services-base) over a list, for the Games buffers. Once released
// it holds nothing.
package com.google.android.gms.games;

import android.os.Bundle;

import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ListDataBuffer<T> implements DataBuffer<T> {
    private final List<T> items;
    private final Bundle metadata;
    private boolean released;

    protected ListDataBuffer(List<T> items, Bundle metadata) {
        this.items = new ArrayList<>(items);
        this.metadata = metadata;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Bundle getMetadata() {
        return metadata;
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public Iterator<T> singleRefIterator() {
        // This is a plain list iterator. The real single-ref iterator reuses one object for every
        // item.
        return iterator();
    }

    @Override
    public void release() {
        released = true;
        items.clear();
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isClosed() {
        return released;
    }
}
