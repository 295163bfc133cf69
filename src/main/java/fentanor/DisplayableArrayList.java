package fentanor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is an AbstractDisplayableList implemented in top of ArrayList.
 * The only difference to an ArrayList is that this class provides a ListModel
 * (through DisplayableList.orderedListModel()), through which other
 * classes may be notified of element updates/additions.
 */
public class DisplayableArrayList<E>
	extends AbstractDisplayableList<E> {
	/**
	 * Creates an empty <code>DisplayableArrayList</code>.
	 */
	public DisplayableArrayList() {
		super(new ArrayList<E>());
	}
	/**
	 * Creates a <code>DisplayableArrayList</code>, initially containing all
	 * elements in the given <code>collection</code>, in its iteration order.
	 */
	public DisplayableArrayList(Collection<? extends E> collection) {
		super(new ArrayList<E>(collection));
	}
}
