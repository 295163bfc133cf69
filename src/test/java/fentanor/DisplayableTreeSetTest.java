/*
 * Checks that a DisplayableTreeSet notifies observers of each element actually added or removed.
 * Changes may come through the set, its iterator, or its headSet, subSet and tailSet views. The
 * tests also check that the arrival and ordered list models, including one on a reversed
 * comparator, follow those changes and fire matching ListDataEvents. Notifications are recorded as
 * "TYPE element" and compared in order.
 */
package fentanor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class DisplayableTreeSetTest {
	private final List<String> heard = new ArrayList<String>();

	/**
	 * Takes a set that is already filled, so its starting elements produce no notification.
	 */
	private <E> DisplayableTreeSet<E> observed(DisplayableTreeSet<E> set) {
		set.addObserver((observable, change) -> {
			DisplayableCollection.CollectionChangedNotification<?> notification =
				(DisplayableCollection.CollectionChangedNotification<?>) change;
			heard.add(notification.getType() + " " + notification.getElement());
		});
		return set;
	}

	@Test
	public void observersHearEveryChange() {
		DisplayableTreeSet<String> set = observed(new DisplayableTreeSet<String>(
			asList("apple", "banana", "kiwi", "pear")));
		set.add("fig");
		// Adding a duplicate reports nothing.
		set.add("fig");
		set.remove("apple");
		set.addAll(asList("lime", "plum"));
		// Only lime is reported, since nut was never in the set.
		set.removeAll(asList("lime", "nut"));
		set.retainAll(asList("banana", "fig", "pear", "plum"));
		Iterator<String> iterator = set.iterator();
		// Iteration is in sorted order, so the element removed here is banana.
		iterator.next();
		iterator.remove();
		set.clear();
		set.deleteObservers();
		// After deleteObservers, this add reaches no observer and adds nothing to heard.
		set.add("apple");
		assertEquals(asList("ELEMENT_ADDED fig", "ELEMENT_REMOVED apple",
			"ELEMENT_ADDED lime", "ELEMENT_ADDED plum", "ELEMENT_REMOVED lime",
			"ELEMENT_REMOVED kiwi", "ELEMENT_REMOVED banana", "CLEARED null"), heard);
	}

	@Test
	public void listModelsFollowEveryChange() {
		DisplayableTreeSet<String> set = new DisplayableTreeSet<String>(asList("kiwi", "apple"));
		DisplayableTreeSet<String> reversed =
			new DisplayableTreeSet<String>(Collections.<String>reverseOrder());
		ListModel<String> arrival = set.listModel();
		JList<String> ordered = new JList<String>(set.orderedListModel());
		ListModel<String> descending = reversed.orderedListModel();
		List<String> events = new ArrayList<String>();
		// Records each ListDataEvent the ordered model fires: "+" with the added row, "-" with the
		// removed range and "~" with a changed row.
		ordered.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { events.add("+" + e.getIndex0()); }
			public void intervalRemoved(ListDataEvent e) {
				events.add("-" + e.getIndex0() + ".." + e.getIndex1());
			}
			public void contentsChanged(ListDataEvent e) { events.add("~" + e.getIndex0()); }
		});
		// pear sorts after apple and kiwi, so the ordered model adds it at row 2; banana then
		// lands at row 1.
		set.add("pear");
		set.add("banana");
		set.retainAll(asList("apple", "kiwi", "pear"));
		reversed.addAll(asList("b", "c", "a"));
		reversed.remove("b");
		// The arrival model keeps the starting apple and kiwi, then pear as it was added; banana
		// came later and has been removed.
		assertEquals(asList("apple", "kiwi", "pear"), Rows.of(arrival));
		assertEquals(asList("apple", "kiwi", "pear"), Rows.of(ordered.getModel()));
		assertEquals(asList("c", "a"), Rows.of(descending));
		// The first clear fires one interval removal over rows 0..2. The second, on an empty set,
		// fires nothing, so events ends with four entries.
		set.clear();
		set.clear();
		assertEquals(asList("+2", "+1", "-1..1", "-0..2"), events);
		assertEquals(0, arrival.getSize());
	}

	@Test
	public void rangeViewsChangeTheBackingSet() {
		DisplayableTreeSet<Integer> set = observed(new DisplayableTreeSet<Integer>(asList(1, 3, 5, 9)));
		ListModel<Integer> ordered = set.orderedListModel();
		SortedSet<Integer> head = set.headSet(5);
		// The head view is itself a DisplayableSortedSet with its own ordered model, which shows 2
		// once it is added through the view.
		ListModel<Integer> headRows = ((DisplayableSortedSet<Integer>) head).orderedListModel();
		head.add(2);
		assertEquals(asList(1, 2, 3), Rows.of(headRows));
		set.subSet(2, 6).remove(3);
		assertEquals(asList(1, 2, 5, 9), new ArrayList<Integer>(set));
		// Clearing the range removes 2 and 5 one by one, each reported as ELEMENT_REMOVED, with no
		// CLEARED.
		set.subSet(2, 6).clear();
		set.tailSet(9).add(10);
		assertEquals(asList(1, 9, 10), new ArrayList<Integer>(set));
		assertEquals(asList(1, 9, 10), Rows.of(ordered));
		assertEquals(asList(1, 10), asList(set.first(), set.last()));
		// The head view still reads the backing set, so only 1 remains below 5.
		assertEquals(asList(1), new ArrayList<Integer>(head));
		assertEquals(asList("ELEMENT_ADDED 2", "ELEMENT_REMOVED 3", "ELEMENT_REMOVED 2",
			"ELEMENT_REMOVED 5", "ELEMENT_ADDED 10"), heard);
	}
}
