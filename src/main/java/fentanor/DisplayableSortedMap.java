package fentanor;

import java.util.SortedMap;

import javax.swing.ListModel;

/**
 * The DisplayableSortedMap interface gives a class the ability to
 * be displayed as a JList and extends the SortedMap interface by
 * the methods defined in this one.
 */
public interface DisplayableSortedMap<K,V>
	extends DisplayableMap<K,V>, SortedMap<K,V> {

	/**
	 * Returns a <code>ListModel</code>, which will be notified of all subsequent
	 * <code>MapChangedNotification</code>s. Provides this map's elements ordered by
	 * their natural ascending key ordering, if no <code>Comparator</code> is given,
	 * or ordered by the <code>Comparator</code>, where a -negative value- defines an
	 * ascending order.
	 * @see javax.swing.JList#setModel
	 * @see javax.swing.ListModel
	 */
	public ListModel<V> keyOrderedListModel();

	/**
	 * Returns a <code>SortedMap</code>, which uses the same <code>Comparator</code>
	 * or natural keys ordering as the parameter map.
	 */
	public SortedMap<K,V> headMap(K toKey);

	/**
	 * Returns a <code>SortedMap</code>, which uses the same <code>Comparator</code>
	 * or natural keys ordering as the parameter map.
	 */
	public SortedMap<K,V> subMap(K fromKey, K toKey);

	/**
	 * Returns a <code>SortedMap</code>, which uses the same <code>Comparator</code>
	 * or natural keys ordering as the parameter map.
	 */
	public SortedMap<K,V> tailMap(K fromKey);
}
