package com.fenlarex.engine.util;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * <p>
 * An ordered or unordered list. In an unordered list, removal of an element is O(1). Gets are constant time. Iteration is fast.
 * </p>
 * <p>
 * The iterator is reused, so iterating avoids a memory allocation.
 * </p>
 * <p>
 * This is like a stripped down ArrayList.
 * </p>
 */
public final class ObjectList implements Iterable {
	private ObjectListIterator iterator;
	public boolean ordered;
	public Object[] items;
	public int size;

	public ObjectList() {
		this(true);
	}

	public ObjectList(boolean ordered) {
		this.ordered = ordered;
		this.items = new Object[16];
	}

	/**
	 * Caller must ensure size is above zero. The vacated slot is cleared so the list keeps no
	 * stale reference.
	 */
	public final Object pop() {
		--this.size;
		Object item = this.items[this.size];
		this.items[this.size] = null;
		return item;
	}

	/**
	 * Ordered lists shift the tail left and keep order. Unordered lists move the last element into
	 * the gap, which changes order but copies only one slot.
	 */
	public final Object removeIndex(int index) {
		if (index >= this.size) throw new IndexOutOfBoundsException(String.valueOf(index));
		Object[] items = this.items;
		Object result = items[index];
		--this.size;
		if (this.ordered) {
			System.arraycopy(items, index + 1, items, index, this.size - index);
		} else {
			items[index] = items[this.size];
		}
		items[this.size] = null;
		return result;
	}

	public final void add(Object value) {
		Object[] items = this.items;
		if (this.size == items.length) {
			// Growth is 1.75 times, at least 8, so capacity goes 16, 28, 49. The new array keeps
			// the old one's component type.
			int newSize = Math.max(8, (int)(this.size * 1.75f));
			Object[] oldItems = this.items;
			items = (Object[])Array.newInstance(oldItems.getClass().getComponentType(), newSize);
			System.arraycopy(oldItems, 0, items, 0, Math.min(oldItems.length, items.length));
			this.items = items;
		}
		items[this.size++] = value;
	}

	@Override
	public final Iterator iterator() {
		// This one iterator is shared, and starting an iteration rewinds it, so nested loops over
		// the same list disturb each other.
		if (this.iterator == null) this.iterator = new ObjectListIterator(this);
		this.iterator.index = 0;
		return this.iterator;
	}

	@Override
	public final String toString() {
		if (this.size == 0) return "[]";
		Object[] items = this.items;
		StringBuilder s = new StringBuilder(32);
		s.append('[');
		s.append(items[0]);
		for (int i = 1; i < this.size; ++i) {
			s.append(", ").append(items[i]);
		}
		s.append(']');
		return s.toString();
	}
};
