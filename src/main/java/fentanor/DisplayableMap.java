package fentanor;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import javax.swing.ListModel;

/**
 * The DisplayableMap interface gives a class the ability to
 * be displayed as a JList and extends the Map interface by
 * the methods defined in this one.
 */
public interface DisplayableMap<K,V> extends Map<K,V> {
	/**
	 * Interface for Map change notifications. Extends the generic change
	 * notification interface for use in AbstractDisplayableMap implementations.
	 */
	public interface MapChangedNotification<K,V> extends ChangeNotification {
		/**
		 * Returns a entry representing a map pair concerned. For ELEMENT_MODIFIED
		 * <code>DisplayableMap</code>s, this same object might contain the changed value.
		 */
		public Map.Entry<K,V> getEntry();

		/**
		 * Returns the key of the concerned element. For ELEMENT_MODIFIED
		 * <code>DisplayableMap</code>s, this same object might contain the changed
		 * key.
		 */
		public K getKey();

		/**
		 * Returns the element concerned. For ELEMENT_MODIFIED
		 * <code>DisplayableMap</code>s, this same object might contain the changed
		 * element.
		 */
		public V getValue();

		/**
		 * <code>ChangeType</code> of this change. Special type CLEARED
		 * means that the whole map has been cleared.
		 */
		public ChangeNotification.ChangeType getType();
	}

	/**
	 * Returns a <code>ListModel</code>, which will be notified of all subsequent
	 * <code>MapChangedNotification</code>s.
	 * @see javax.swing.JList#setModel
	 * @see javax.swing.ListModel
	 */
	public ListModel<V> listModel();

	/**
	 * Returns a <code>ListModel</code>, Works like its keyOrderedListModel
	 * counterpart for <code>DisplayableSortedMap</code>s. The value order
	 * of the map entries is defined by the same <code>Comparator</code>,
	 * or alternatively by the values' natural ordering, if the values are
	 * of the kind <code>Comparable</code>. Subsequent
	 * <code>MapChangedNotification</code>s will be reflected by this
	 * <code>ListModel</code>.
	 * @see javax.swing.JList#setModel
	 * @see javax.swing.ListModel
	 */
	public ListModel<V> valueOrderedListModel();

	/**
	 * Returns a <code>ListModel</code> maintaining the same ordering (supplied by
	 * <code>valueComparator</code>) of its underlying objects. Subsequent
	 * <code>MapChangedNotification</code>s will be reflected by this
	 * <code>ListModel</code>.
	 * @see javax.swing.JList#setModel
	 * @see javax.swing.ListModel
	 */
	public ListModel<V> valueOrderedListModel(
		Comparator<V> valueComparator
	);

	/**
	 * Registers an observer for this map's change notifications. The list models built by
	 * implementations subscribe as its observers, so they are only updated while they stay
	 * registered.
	 */
	public void addObserver(Observer observer);
	/**
	 * Removes every observer, including any list models, which then stop reflecting later changes.
	 */
	public void deleteObservers();

	/**
	 * The key, entry and value views are redeclared from Map unchanged.
	 */
	public Set<K> keySet();
	public Set<Map.Entry<K,V>> entrySet();
	public Collection<V> values();
}
