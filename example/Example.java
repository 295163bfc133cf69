import java.util.Arrays;

import javax.swing.JList;
import javax.swing.ListModel;

import fentanor.DisplayableArrayList;
import fentanor.DisplayableTreeMap;
import fentanor.DisplayableTreeSet;

/**
 * Shows the words given as arguments in three JLists, kept in step with a displayable set, list
 * and map (word to its length), before and after the first word is removed from each.
 */
public class Example {
	public static void main(String[] words) {
		if (words.length == 0) {
			System.err.println("usage: java -cp target/classes example/Example.java WORD...");
			System.exit(1);
		}
		DisplayableTreeSet<String> set = new DisplayableTreeSet<String>(Arrays.asList(words));
		DisplayableArrayList<String> list = new DisplayableArrayList<String>(Arrays.asList(words));
		DisplayableTreeMap<String,Integer> lengths = new DisplayableTreeMap<String,Integer>();
		for (String word : words) {
			lengths.put(word, word.length());
		}
		JList<String> setList = new JList<String>(set.orderedListModel());
		JList<String> listList = new JList<String>(list.orderedListModel());
		JList<Integer> lengthList = new JList<Integer>(lengths.valueOrderedListModel());
		print("before", setList, listList, lengthList);
		set.remove(words[0]);
		list.remove(words[0]);
		lengths.remove(words[0]);
		print("after removing " + words[0], setList, listList, lengthList);
	}

	private static void print(String when, JList<?>... lists) {
		System.out.println(when + ":");
		String[] names = {"set", "list", "lengths"};
		for (int i = 0; i < lists.length; i++) {
			ListModel<?> model = lists[i].getModel();
			StringBuilder rows = new StringBuilder();
			for (int row = 0; row < model.getSize(); row++) {
				rows.append(row == 0 ? "" : ", ").append(model.getElementAt(row));
			}
			System.out.println("  " + names[i] + ": [" + rows + "]");
		}
	}
}
