package io.tb.tape;

/**
 * A simple FIFO queue of objects.
 * 
 * @param <T>
 *            queue type.
 */
public interface ObjectQueue<T> {

	/** Returns the number of entries in the queue. */
	int size();

	/** Adds the entry to the tail of the queue. */
	void add(T entry);

	/** Returns the head of the queue. */
	T peek();

	/** Removes the eldest entry in the queue. */
	void remove();

	/**
	 * onRemove is not given the removed entry, so a listener that needs it must peek before remove
	 * is called.
	 */
	void setListener(Listener<T> listener);

	/**
	 * Listener for queue object events.
	 */
	interface Listener<T> {
		/** Called when an object is added. */
		void onAdd(ObjectQueue<T> queue, T entry);

		/** Called when an object is removed. */
		void onRemove(ObjectQueue<T> queue);
	}
}
