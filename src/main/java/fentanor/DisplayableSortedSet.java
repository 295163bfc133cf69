package fentanor;

import java.util.SortedSet;

import javax.swing.ListModel;

/**
 * The DisplayableSortedSet interface gives a class the ability to
 * be displayed as a JList and extends the SortedSet interface by
 * the methods defined in this one.
 */
public interface DisplayableSortedSet<E>
	extends DisplayableSet<E>, SortedSet<E> {

	/**
	 * Returns a <code>ListModel</code>, which will be notified of all subsequent
	 * <code>CollectionChangedNotification</code>s. Provides this set's elements ordered by
	 * their natural ascending ordering, if no <code>Comparator</code> is given,
	 * or ordered by the <code>Comparator</code>, where a -negative value- defines an
	 * ascending order.
	 * @see javax.swing.JList#setModel
	 * @see javax.swing.ListModel
	 */
	public ListModel<E> orderedListModel();
	/**
	 * Range views. In DisplayableTreeSet, changes made through a returned sub set are forwarded to
	 * the observers of the set that created it.
	 */
	public SortedSet<E> headSet(E toElement);
	public SortedSet<E> subSet(E fromElement, E toElement);
	public SortedSet<E> tailSet(E fromElement);
}
