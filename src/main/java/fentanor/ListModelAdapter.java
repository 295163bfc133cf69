package fentanor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

/**
 * ListModels extending this class are updated automatically
 * by notifications from an underlying collection, if these
 * are observable. Therefore must the result of each processed
 * notification be reflected by implementing
 * ListModelAdapter.{add, remove, replace},
 * and each change in the proxied collection
 * must be denoted by calling one of the methods
 * javax.swing.AbstractListModel.fire{ContentsChanged,
 * IntervalAdded, IntervalRemoved}.
 */
public abstract class ListModelAdapter<V>
	extends AbstractListModel<V> implements ListModel<V>, Observer {
	public void update(Observable observable, Object arg) {
		// The argument must be a ChangeNotification, otherwise ClassCastException is thrown.
		ChangeNotification change = (ChangeNotification) arg;
		switch (change.getType()) {
		case CLEARED:
			// The size is read before clearing, because afterwards it is 0. For example, 5
			// elements fire removal of 0..4, and an empty model fires nothing.
			int oldSize = this.getSize();
			clear();
			if (oldSize > 0) fireIntervalRemoved(this, 0, oldSize - 1);
			break;
		case ELEMENT_ADDED:
			add(change);
			break;
		case ELEMENT_REMOVED:
			remove(change);
			break;
		case ELEMENT_MODIFIED:
			replace(change);
			break;
		// Unrecognised change types are ignored.
		default:
			break;
		}
	}

	/**
	 * Provides model behavior for clearing a wrapped collection.
	 */
	abstract void clear();
	/**
	 * Provides model behavior for adding an element to a wrapped collection.
	 * Also fires a fitting addition notification.
	 */
	abstract void add(Object change);
	/**
	 * Provides model behavior for removing an element from a wrapped collection.
	 * Also fires a fitting removal notification.
	 */
	abstract void remove(Object change);
	/**
	 * Provides model behavior for replacing an element from a wrapped collection.
	 * Also fires a fitting modification notification.
	 */
	abstract void replace(Object change);

	abstract static class ForCollection<E>
		extends ListModelAdapter<E> {
		/** copy of the wrapped collection's elements in display order */
		Vector<E> elements;

		ForCollection(Collection<E> c) {
			// A snapshot copy in the collection's iteration order; it is kept in step only through
			// notifications.
			this.elements = new Vector<E>(c);
		}

		public E getElementAt(int index) {
			return elements.elementAt(index);
		}

		public int getSize() {
			return elements.size();
		}

		void clear(){
			elements.clear();
		}
	}

	abstract static class ForMap<K,V>
		extends ListModelAdapter<V> {
		/** copy of the wrapped map's entries in display order */
		Vector<Map.Entry<K,V>> pairs = new Vector<Map.Entry<K,V>>();

		@SuppressWarnings("unchecked")
		ForMap(Map<K,V> encapsulatedMap) {
			// Each entry is copied as a new key/value Entry, so the model holds the values as they
			// were at construction until notifications replace them.
			Iterator<Map.Entry<K, V>> iterator =
				encapsulatedMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<K, V> entry = iterator.next();
				pairs.add(new AbstractDisplayableMap
					.Notification.Entry(entry.getKey(), entry.getValue()));
			}
		}

		public V getElementAt(int index) {
			return pairs.get(index).getValue();
		}

		public int getSize() {
			return pairs.size();
		}

		void clear(){
			pairs.clear();
		}
	}
}
