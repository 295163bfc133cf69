package fentanor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

/**
 * Reads the rows a list model shows, in order.
 */
final class Rows {
	static List<Object> of(ListModel<?> model) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++) {
			rows.add(model.getElementAt(i));
		}
		return rows;
	}
}
