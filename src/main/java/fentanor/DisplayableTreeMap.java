package fentanor;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ListModel;

/**
 * This class is an AbstractDisplayableMap implemented in top of TreeMap.
 * The only difference to a TreeMap is that this class provides a ListModel
 * (through DisplayableSortedMap.keyOrderedListModel()), through which other
 * classes may be notified of element updates/additions.
 */
public class DisplayableTreeMap<K,V>
	extends AbstractDisplayableMap<K,V>
	implements DisplayableSortedMap<K,V>,
		Cloneable, Serializable {
	/**
	 * Creates an empty <code>DisplayableTreeMap</code>.
	 */
	public DisplayableTreeMap() {
		super(new TreeMap<K,V>());
	}
	/**
	 * Creates an empty <code>DisplayableTreeMap</code>, using the given
	 * <code>Comparator</code> for key comparison.
	 */
	public DisplayableTreeMap(Comparator<? super K> c) {
		super(new TreeMap<K,V>(c));
	}
	/**
	 * Creates a <code>DisplayableTreeMap</code>, initially containing all
	 * <code>Map.Entry</code>s in the given <code>map</code>.
	 * The natural keys ordering will be used for key ordering.
	 */
	public DisplayableTreeMap(Map<? extends K, ? extends V> map){
		super(new TreeMap<K,V>(map));
	}
	/**
	 * Creates a <code>DisplayableTreeMap</code>, initially containing all
	 * <code>Map.Entry</code>s in the given <code>sortedMap</code>.
	 * The same key <code>Comparator</code> will be used for key ordering.
	 */
	@SuppressWarnings("unchecked")
	public DisplayableTreeMap(SortedMap<? extends K, ? extends V> sortedMap) {
		// The cast is needed because TreeMap's SortedMap constructor wants exactly K as the key
		// type. Going through that constructor keeps the source map's comparator.
		super(new TreeMap<K,V>((SortedMap<K, ? extends V>) sortedMap));
	}

	/**
	 * Returns a <code>ListModel</code> providing elements ordered by natural
	 * ascending key ordering, if no <code>Comparator</code> is given,
	 * or defined by the <code>Comparator</code>, where a -negative value- defines an
	 * ascending order. The <code>ListModel</code> will be updated as its underlying
	 * <code>Collection</code> changes.
	 * @see SortedMap#comparator
	 */
	public ListModel<V> keyOrderedListModel() {
		// Keeps a key-sorted copy of the entries, so every binary search below is valid only while
		// pairs stays in key order.
		return new ListModelAdapter.ForMap<K,V>(encapsulatedMap) {
			/** compares pairs by key */
			private Comparator<Map.Entry<K, V>> displayComparator =
				new Comparator<Map.Entry<K, V>>() {
					private Comparator<? super K> keyComparator;
					{
						// Without a comparator, keys are cast to Comparable, so non-Comparable
						// keys throw ClassCastException here.
						if(comparator() != null) {
							keyComparator = comparator();
						} else {
							keyComparator = new Comparator<K>() {
								public int compare(K o1, K o2) {
									return ((Comparable) o1).compareTo(o2);
								}
							};
						}
					}
					@SuppressWarnings("unchecked")
					public int compare(Entry<K, V> o1, Entry<K, V> o2) {
						return keyComparator.compare(o1.getKey(),
							o2.getKey());
					}
				};
			{
				// Subscribes to this map, so later change notifications reach update; it goes through
				// Observable itself, as a sub map refuses other observers.
				DisplayableTreeMap.super.addObserver(this);
			}

			@SuppressWarnings("unchecked")
			void add(Object change) {
				// The entry's key must not be in pairs yet. binarySearch then returns -(insertion
				// point) - 1; for example, -3 gives index 2.
				int index = -(Collections.binarySearch(pairs,
					((MapChangedNotification<K, V>)change).getEntry(),
					displayComparator)
				+ 1);
				pairs.add(index,
					((MapChangedNotification<K, V>)change).getEntry());
				fireIntervalAdded(this, index, index);
			}

			// the ListModel can add or remove only one element
			@SuppressWarnings("unchecked")
			void remove(Object change) {
				// Searches by key only, so the key must already be present; the entry found is
				// removed.
				int index = Collections.binarySearch(pairs,
					((MapChangedNotification<K, V>)change).getEntry(),
					displayComparator);
				pairs.remove(index);
				fireIntervalRemoved(this, index, index);
			}

			@SuppressWarnings("unchecked")
			void replace(Object change) {
				// Matches by key, so the stored entry for that key is swapped for the one carrying
				// the new value.
				int index = Collections.binarySearch(pairs,
					((MapChangedNotification<K, V>)change).getEntry(),
					displayComparator);
				pairs.set(index,
					((MapChangedNotification<K, V>)change).getEntry());
				fireContentsChanged(this, index, index);
			}
		};
	}

	// SortedMap methods

	public Comparator<? super K> comparator() {
		// The cast holds because every constructor wraps a TreeMap.
		return ((SortedMap<K,V>)encapsulatedMap).comparator();
	}
	@SuppressWarnings("unchecked")
	public K firstKey() {
		return ((SortedMap<K,V>)encapsulatedMap).firstKey();
	}
	public SortedMap<K,V> headMap(K toKey) {
		return new SubMap(((SortedMap<K,V>)encapsulatedMap).headMap(toKey));
	}
	@SuppressWarnings("unchecked")
	public K lastKey() {
		return ((SortedMap<K,V>)encapsulatedMap).lastKey();
	}
	public SortedMap<K,V> subMap(K fromKey, K toKey) {
		return new SubMap(
			((SortedMap<K,V>)encapsulatedMap).subMap(fromKey, toKey));
	}
	public SortedMap<K,V> tailMap(K fromKey) {
		return new SubMap(
			((SortedMap<K,V>)encapsulatedMap).tailMap(fromKey));
	}

	/**
	 * A range map whose change notifications are passed on to the enclosing map's observers.
	 */
	private class SubMap
		extends DisplayableTreeMap<K,V> {
		SubMap(SortedMap<K,V> encapsulatedSubMap) {
			// The forwarding observer goes through super.addObserver because this class's
			// addObserver rejects other observers.
			super(encapsulatedSubMap);
			// The super constructor wraps a copy; the live range view is wrapped instead, so
			// changes reach the backing map.
			encapsulatedMap = encapsulatedSubMap;
			// forwards this sub map's changes to the backing map
			super.addObserver(new Observer() {
				@SuppressWarnings("unchecked")
				public void update(
					Observable subMapObservable,
					Object notification
				) {
					// Notifications must be AbstractDisplayableMap.Notification instances, or this
					// cast throws.
					DisplayableTreeMap.this.changed(
						(AbstractDisplayableMap.Notification) notification);
				}
			});
		}

		/**
		 * Empties the range entry by entry through its displayable entry set iterator, so each
		 * removal is reported.
		 */
		public void clear() {
			Iterator<Map.Entry<K,V>> iter =
				entrySet().iterator();
			while(iter.hasNext()){
				iter.next();
				iter.remove();
			}
		}

		// sub maps don't support adding or removing observers
		public void addObserver(Observer o)
			throws UnsupportedOperationException {
			// Passing the sub map itself is accepted as a no-op; any other observer is rejected.
			if(o != this) throw new UnsupportedOperationException();
		}
		public void deleteObservers()
			throws UnsupportedOperationException {
			throw new UnsupportedOperationException();
		}
	}
}
