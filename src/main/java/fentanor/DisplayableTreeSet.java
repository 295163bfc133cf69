package fentanor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ListModel;

/**
 * This class is an AbstractDisplayableSet implemented in top of TreeSet.
 * The only difference to a TreeSet is that this class provides a ListModel
 * (through DisplayableSortedSet.orderedListModel()), through which other
 * classes may be notified of element updates/additions.
 */
public class DisplayableTreeSet<E>
	extends AbstractDisplayableSet<E>
	implements DisplayableSortedSet<E>,
		Cloneable, Serializable {
	/**
	 * Creates an empty <code>DisplayableTreeSet</code>.
	 */
	public DisplayableTreeSet() {
		super(new TreeSet<E>());
	}
	/**
	 * Creates a <code>DisplayableTreeSet</code>, initially containing all
	 * elements in the given <code>collection</code>.
	 * The natural ordering will be used for this <code>Collection</code>,
	 * causing a <code>ClassCastException</code>, if the given elements
	 * are of classes not implementing the <code>Comparable</code> interface.
	 */
	public DisplayableTreeSet(Collection<? extends E> collection){
		super(new TreeSet<E>(collection));
	}
	/**
	 * Creates an empty <code>DisplayableTreeSet</code>, using the given
	 * <code>Comparator</code> for element comparison.
	 */
	public DisplayableTreeSet(Comparator<? super E> c) {
		super(new TreeSet<E>(c));
	}
	/**
	 * Creates a <code>DisplayableTreeSet</code>, initially containing all
	 * elements in the given <code>sortedSet</code>.
	 * The same <code>Comparator</code> will be used with this <code>SortedSet</code>.
	 */
	public DisplayableTreeSet(SortedSet<E> sortedSet) {
		// TreeSet's SortedSet constructor keeps the given set's comparator.
		super(new TreeSet<E>(sortedSet));
	}

	/**
	 * Returns a <code>ListModel</code> providing elements ordered by natural
	 * ascending ordering, if no <code>Comparator</code> is given,
	 * or defined by the <code>Comparator</code>, where a -negative value- defines an
	 * ascending order. The <code>ListModel</code> will be updated as its underlying
	 * <code>Collection</code> changes.
	 */
	public ListModel<E> orderedListModel() {
		// Keeps a copy of the elements in set order, so every binary search below is valid only
		// while elements stays sorted.
		return new ListModelAdapter.ForCollection<E>(encapsulatedCollection) {
			/** orders the displayed elements */
			private Comparator<? super E> displayComparator;

			{
				// Without a comparator, elements are cast to Comparable, so non-Comparable
				// elements throw ClassCastException here.
				if(comparator() != null) {
					displayComparator = comparator();
				} else {
					displayComparator = new Comparator<E>() {
						public int compare(E o1, E o2) {
							return ((Comparable) o1).compareTo(o2);
						}
					};
				}
				// Subscribes to this set, so later change notifications reach update; it goes through
				// Observable itself, as a sub set refuses other observers.
				DisplayableTreeSet.super.addObserver(this);
			}

			/**
			 * Inserts an element at the proper and distinct position.
			 */
			@SuppressWarnings("unchecked")
			void add(Object change) {
				// The element must not be in elements yet. binarySearch then returns -(insertion
				// point) - 1; for example, -1 gives index 0 and -4 gives index 3.
				int index = -(Collections.binarySearch(elements,
					((DisplayableCollection.CollectionChangedNotification<E>)change).getElement(),
					displayComparator)
				+ 1);
				elements.add(index,
					((DisplayableCollection.CollectionChangedNotification<E>)change).getElement());
				fireIntervalAdded(this, index, index);
			}

			/**
			 * Removes an element at the proper position.
			 */
			// the ListModel can add or remove only one element
			@SuppressWarnings("unchecked")
			void remove(Object change) {
				// The element must be present, otherwise the search result is negative.
				int index = Collections.binarySearch(elements,
					((DisplayableCollection.CollectionChangedNotification<E>)change).getElement(),
					displayComparator);
				elements.remove(index);
				fireIntervalRemoved(this, index, index);
			}

			// Sets report no in-place changes here, so an ELEMENT_MODIFIED notification reaching
			// this model throws from update.
			void replace(Object change) {
				throw new UnsupportedOperationException();
			}
		};
	}

	// SortedSet methods

	@SuppressWarnings("unchecked")
	public Comparator<? super E> comparator() {
		// The cast holds because every constructor wraps a TreeSet.
		return ((SortedSet<E>)encapsulatedCollection).comparator();
	}
	@SuppressWarnings("unchecked")
	public E first() {
		return ((SortedSet<E>)encapsulatedCollection).first();
	}
	public SortedSet<E> headSet(E toElement) {
		return new SubSet<E>(
			((SortedSet<E>)encapsulatedCollection).headSet(toElement));
	}
	@SuppressWarnings("unchecked")
	public E last() {
		return ((SortedSet<E>)encapsulatedCollection).last();
	}
	public SortedSet<E> subSet(E fromElement, E toElement) {
		return new SubSet<E>(
			((SortedSet<E>)encapsulatedCollection).subSet(
				fromElement, toElement));
	}
	public SortedSet<E> tailSet(E fromElement) {
		return new SubSet<E>(
			((SortedSet<E>)encapsulatedCollection).tailSet(fromElement));
	}

	/**
	 * A range set whose change notifications are passed on to the enclosing set's observers. F is
	 * its own element type, separate from E.
	 */
	private class SubSet<F>
		extends DisplayableTreeSet<F> {
		SubSet(SortedSet<F> encapsulatedSubset) {
			// The forwarding observer goes through super.addObserver because this class's
			// addObserver rejects other observers.
			super(encapsulatedSubset);
			// The super constructor wraps a copy; the live range view is wrapped instead, so
			// changes reach the backing set.
			encapsulatedCollection = encapsulatedSubset;
			// forwards this sub set's changes to the backing set
			super.addObserver(new Observer() {
				@SuppressWarnings("unchecked")
				public void update(
					Observable subSetObservable,
					Object notification
				) {
					// Notifications must be AbstractDisplayableCollection.Notification instances,
					// or this cast throws.
					DisplayableTreeSet.this.changed(
						(AbstractDisplayableCollection.Notification) notification);
				}
			});
		}

		/**
		 * Empties the range element by element through its displayable iterator, so each removal
		 * is reported.
		 */
		public void clear() {
			Iterator<F> iter = iterator();
			while(iter.hasNext()){
				iter.next();
				iter.remove();
			}
		}

		// sub sets don't support adding or removing observers
		public void addObserver(Observer o)
			throws UnsupportedOperationException {
			// Passing the sub set itself is accepted as a no-op; any other observer is rejected.
			if(o != this) throw new UnsupportedOperationException();
		}
		public void deleteObservers()
			throws UnsupportedOperationException {
			throw new UnsupportedOperationException();
		}
	}
}
