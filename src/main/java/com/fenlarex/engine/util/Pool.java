package com.fenlarex.engine.util;

/**
 * Pool is used to store a list of items so we can re-use previously allocated objects.
 * <p>
 * This will only store a fixed number of objects before it no longer accepts garbage.
 * </p>
 */
public abstract class Pool {
	/**
	 * Because the list is unordered, obtain hands back the most recently freed object first.
	 */
	private final ObjectList freeObjects = new ObjectList(false);
	public final int max = 1000;

	protected abstract Object newObject();

	public final void free(Object object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		// Once max objects are held, further freed objects are dropped instead of stored.
		if (this.freeObjects.size < this.max) this.freeObjects.add(object);
	}

	public final Object obtain() {
		return this.freeObjects.size == 0 ? this.newObject() : this.freeObjects.pop();
	}
};
