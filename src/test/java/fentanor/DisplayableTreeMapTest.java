/*
 * Checks that a DisplayableTreeMap notifies observers of each entry added, modified or removed.
 * Changes may come through the map itself, its keySet, values and entrySet views, or its headMap,
 * subMap and tailMap ranges. The tests also check that the arrival, key-ordered and value-ordered
 * list models keep matching the entries. Notifications are recorded as "TYPE key=value" and
 * compared in order at the end of each test.
 */
package fentanor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;

public class DisplayableTreeMapTest {
	private final List<String> heard = new ArrayList<String>();

	/**
	 * Arguments alternate key and value; the entries are put before the observer is attached, so
	 * they produce no notifications.
	 */
	private DisplayableTreeMap<String,Integer> observed(Object... keysAndValues) {
		DisplayableTreeMap<String,Integer> map = new DisplayableTreeMap<String,Integer>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
		}
		map.addObserver((observable, change) -> {
			DisplayableMap.MapChangedNotification<?,?> notification =
				(DisplayableMap.MapChangedNotification<?,?>) change;
			heard.add(notification.getType() + " " + notification.getKey() + "="
				+ notification.getValue());
		});
		return map;
	}

	@Test
	public void observersHearEveryChange() {
		DisplayableTreeMap<String,Integer> map = observed();
		map.put("a", 1);
		// Replacing a value is reported as ELEMENT_MODIFIED with the new value 2.
		map.put("a", 2);
		map.remove("a");
		// Removing a key that is no longer present reports nothing.
		map.remove("a");
		map.putAll(new TreeMap<String,Integer>(Collections.singletonMap("b", 3)));
		// clear sends a single CLEARED with null key and null value.
		map.clear();
		assertEquals(asList("ELEMENT_ADDED a=1", "ELEMENT_MODIFIED a=2", "ELEMENT_REMOVED a=2",
			"ELEMENT_ADDED b=3", "CLEARED null=null"), heard);
	}

	@Test
	public void listModelsFollowEveryChange() {
		DisplayableTreeMap<String,Integer> map = observed("c", 3, "a", 1);
		// The arrival model ends as 5, 1, 2. It starts with a and c in key order, and b and d are
		// appended as they are put. Later puts update rows in place, and removing d drops its row.
		ListModel<Integer> arrival = map.listModel();
		ListModel<Integer> byKey = map.keyOrderedListModel();
		JList<Integer> byValue = new JList<Integer>(map.valueOrderedListModel());
		// Shows the same values in descending order through a reversed comparator.
		ListModel<Integer> descending = map.valueOrderedListModel(Collections.<Integer>reverseOrder());
		map.put("b", 1);
		map.put("d", 4);
		map.put("c", 1);
		map.put("a", 5);
		map.put("b", 2);
		map.remove("d");
		assertEquals(asList(5, 1, 2), Rows.of(arrival));
		assertEquals(asList(5, 2, 1), Rows.of(byKey));
		assertEquals(asList(1, 2, 5), Rows.of(byValue.getModel()));
		assertEquals(asList(5, 2, 1), Rows.of(descending));
		map.clear();
		// Clearing an already empty map must not fail or leave rows behind.
		map.clear();
		assertEquals(0, byValue.getModel().getSize());
	}

	@Test
	public void viewsRemoveFromTheMap() {
		DisplayableTreeMap<String,Integer> map =
			observed("a", 1, "b", 2, "c", 3, "d", 4, "e", 5, "f", 6, "g", 7);
		ListModel<Integer> byKey = map.keyOrderedListModel();
		map.keySet().remove("a");
		map.values().remove(2);
		// The entry comes from another map but matches by key and value, so c=3 is removed.
		map.entrySet().remove(new TreeMap<String,Integer>(Collections.singletonMap("c", 3))
			.firstEntry());
		for (Iterator<String> keys = map.keySet().iterator(); keys.hasNext();) {
			// Removes d, e and g through the key iterator, each reported separately; f is kept.
			if (!keys.next().equals("f")) keys.remove();
		}
		map.put("h", 8);
		map.put("i", 9);
		map.values().removeIf(value -> value == 8);
		// Only f=6 and i=9 remain here, so retaining i=9 removes f alone.
		map.entrySet().retainAll(new TreeMap<String,Integer>(Collections.singletonMap("i", 9))
			.entrySet());
		assertEquals(asList(9), Rows.of(byKey));
		// Clearing the key set reports one CLEARED, as clearing the map does.
		map.keySet().clear();
		assertEquals(0, byKey.getSize());
		assertEquals(asList("ELEMENT_REMOVED a=1", "ELEMENT_REMOVED b=2", "ELEMENT_REMOVED c=3",
			"ELEMENT_REMOVED d=4", "ELEMENT_REMOVED e=5", "ELEMENT_REMOVED g=7",
			"ELEMENT_ADDED h=8", "ELEMENT_ADDED i=9", "ELEMENT_REMOVED h=8",
			"ELEMENT_REMOVED f=6", "CLEARED null=null"), heard);
	}

	@Test
	public void rangeViewsChangeTheBackingMap() {
		DisplayableTreeMap<String,Integer> map = observed("a", 1, "c", 3, "e", 5, "g", 7);
		ListModel<Integer> byKey = map.keyOrderedListModel();
		SortedMap<String,Integer> head = map.headMap("d");
		// The head view is itself a DisplayableSortedMap with its own key-ordered model, which
		// shows b once b is put through the view.
		ListModel<Integer> headRows = ((DisplayableSortedMap<String,Integer>) head).keyOrderedListModel();
		head.put("b", 2);
		assertEquals(asList(1, 2, 3), Rows.of(headRows));
		map.subMap("b", "f").remove("c");
		// g already exists, so putting through the tail view is reported as ELEMENT_MODIFIED g=8.
		map.tailMap("f").put("g", 8);
		assertEquals("{a=1, b=2, e=5, g=8}", new TreeMap<String,Integer>(map).toString());
		// Clearing a range view removes b and e one by one as ELEMENT_REMOVED, with no CLEARED.
		map.subMap("b", "f").clear();
		assertEquals(asList("a", "g"), asList(map.firstKey(), map.lastKey()));
		assertEquals(asList(1, 8), Rows.of(byKey));
		assertEquals(Collections.singletonMap("a", 1), new TreeMap<String,Integer>(head));
		assertEquals(asList("ELEMENT_ADDED b=2", "ELEMENT_REMOVED c=3", "ELEMENT_MODIFIED g=8",
			"ELEMENT_REMOVED b=2", "ELEMENT_REMOVED e=5"), heard);
	}
}
