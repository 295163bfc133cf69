/*
 * Checks that a DisplayableArrayList reports each change to its observers, with the element and
 * the backing-list index it touched, and that its orderedListModel shows the same rows as the
 * list. Each test builds the list through observed and runs a scripted series of list, iterator or
 * subList operations. It then compares the recorded notifications in order.
 */
package fentanor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ListModel;

import org.junit.Test;

public class DisplayableArrayListTest {
	/**
	 * Notifications are written as "TYPE element@index", in the order the observer received them.
	 */
	private final List<String> heard = new ArrayList<String>();

	private DisplayableArrayList<String> observed(String... elements) {
		DisplayableArrayList<String> list = new DisplayableArrayList<String>(asList(elements));
		// The observer is attached after construction, so the starting elements produce no
		// notifications; the cast expects every change argument to be a ListChangedNotification.
		list.addObserver((observable, change) -> {
			DisplayableList.ListChangedNotification<?> notification =
				(DisplayableList.ListChangedNotification<?>) change;
			heard.add(notification.getType() + " " + notification.getElement() + "@"
				+ notification.getIndex());
		});
		return list;
	}

	@Test
	public void changesAreReportedWithTheirIndexes() {
		DisplayableArrayList<String> list = observed("a", "b");
		ListModel<String> ordered = list.orderedListModel();
		list.add("c");
		list.add(0, "z");
		list.remove("b");
		// After the adds and remove("b") the list is [z, a, c], so index 2 removes c and is
		// reported as c@2.
		list.remove(2);
		// set is reported as ELEMENT_MODIFIED carrying the new element A, not the replaced a.
		list.set(1, "A");
		list.addAll(asList("d", "e"));
		list.addAll(1, asList("x", "y"));
		assertEquals(asList("z", "x", "y", "A", "d", "e"), list);
		assertEquals(new ArrayList<String>(list), Rows.of(ordered));
		list.clear();
		assertEquals(0, ordered.getSize());
		// clear is one CLEARED notification with a null element and index -1, not one removal per
		// element.
		assertEquals(asList("ELEMENT_ADDED c@2", "ELEMENT_ADDED z@0", "ELEMENT_REMOVED b@2",
			"ELEMENT_REMOVED c@2", "ELEMENT_MODIFIED A@1", "ELEMENT_ADDED d@2", "ELEMENT_ADDED e@3",
			"ELEMENT_ADDED x@1", "ELEMENT_ADDED y@2", "CLEARED null@-1"), heard);
	}

	@Test
	public void iteratorsChangeTheListWhereTheyStand() {
		DisplayableArrayList<String> list = observed("A", "p", "q", "c", "d");
		ListModel<String> ordered = list.orderedListModel();
		ListIterator<String> iterator = list.listIterator();
		iterator.next();
		iterator.remove();
		assertEquals("p", iterator.next());
		iterator.set("Q");
		iterator.add("r");
		iterator.next();
		// previous steps back over q, so the next remove deletes q at index 2 of [Q, r, q, c, d].
		iterator.previous();
		iterator.remove();
		iterator.next();
		iterator.remove();
		Iterator<String> plain = list.iterator();
		plain.next();
		plain.remove();
		// Only r is reported; the retained d produces no notification.
		list.retainAll(asList("d"));
		assertEquals(asList("d"), list);
		assertEquals(new ArrayList<String>(list), Rows.of(ordered));
		assertEquals(asList("ELEMENT_REMOVED A@0", "ELEMENT_MODIFIED Q@0", "ELEMENT_ADDED r@1",
			"ELEMENT_REMOVED q@2", "ELEMENT_REMOVED c@2", "ELEMENT_REMOVED Q@0", "ELEMENT_REMOVED r@0"),
			heard);
	}

	@Test
	public void subListChangesReachTheListAtShiftedIndexes() {
		DisplayableArrayList<String> list = observed("a", "b", "c", "d");
		ListModel<String> ordered = list.orderedListModel();
		List<String> range = list.subList(1, 3);
		ListModel<String> rangeRows = ((DisplayableList<String>) range).orderedListModel();
		// The sublist starts at offset 1, so appending at its end (sublist index 2) is reported at
		// backing index 3.
		range.add("x");
		assertEquals(asList("b", "c", "x"), Rows.of(rangeRows));
		range.remove("b");
		range.set(0, "C");
		assertEquals(asList("a", "C", "x", "d"), list);
		assertEquals(new ArrayList<String>(list), Rows.of(ordered));
		// Clearing the sublist removes its elements one at a time from its front, so both are
		// reported as ELEMENT_REMOVED at index 1 and no CLEARED is sent.
		range.clear();
		assertEquals(asList("a", "d"), list);
		assertEquals(new ArrayList<String>(list), Rows.of(ordered));
		assertEquals(asList("ELEMENT_ADDED x@3", "ELEMENT_REMOVED b@1", "ELEMENT_MODIFIED C@1",
			"ELEMENT_REMOVED C@1", "ELEMENT_REMOVED x@1"), heard);
	}
}
