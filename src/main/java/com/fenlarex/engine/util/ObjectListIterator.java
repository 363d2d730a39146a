/*
 * Walks an ObjectList's backing array up to its live size. ObjectList hands out one shared
 * instance and sets index back to zero on each iterator() call, so only one pass can be active at
 * a time.
 */
package com.fenlarex.engine.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Quick iterator definition for ObjectList.
 */
public final class ObjectListIterator implements Iterator {
	private final ObjectList list;
	int index;

	public ObjectListIterator(ObjectList list) {
		this.list = list;
	}

	@Override
	public final boolean hasNext() {
		return this.index < this.list.size;
	}

	@Override
	public final Object next() {
		if (this.index >= this.list.size) throw new NoSuchElementException(String.valueOf(this.index));
		return this.list.items[this.index++];
	}

	@Override
	public final void remove() {
		// Steps back first, so the element from the last next is removed and whatever moves into
		// that slot is returned next.
		--this.index;
		this.list.removeIndex(this.index);
	}
};
