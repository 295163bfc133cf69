/*
 * Extends the notifying collection wrapper to lists, so each change carries the position where it
 * happened as well as the element. Mutators change the wrapped List first and then call changed(),
 * which hands an index-bearing Notification to the observers. orderedListModel() builds an
 * observer that replays those notifications onto its own rows by index. Iterators keep their own
 * cursor count so they can report indexes. subList() returns a nested displayable list whose
 * notifications are shifted by the start of the range and forwarded to the enclosing list's
 * observers.
 */
package fentanor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ListModel;

/**
 * See documentation at top of AbstractDisplayableCollection
 */
abstract class AbstractDisplayableList<E> extends AbstractDisplayableCollection<E>
                                        implements DisplayableList<E>
{
  
  /**
   * A collection notification that also carries the index of the changed element
   */
  static class Notification<E>
    extends AbstractDisplayableCollection.Notification<E>
    implements ListChangedNotification<E>
  {
    private int index;
    /**
     * A CLEARED notification uses index -1 because no single position applies.
     */
    Notification() { super(); this.index = -1; }
    Notification(ChangeType type, E element, int index) { super(type,element); this.index = index; }
    @Override public int getIndex() { return this.index; }
  } /* Notification */
  
  
  AbstractDisplayableList(List<E> encapsulatedList) 
  {
    super(encapsulatedList);
  }
  
  
  /**
   * The ListModelAdapter that this method creates is (conceptually) tied to this 
   * list, rather than the list tied to the ListModelAdapter.  Because 
   * of this, calling this method on a subclass of this abstract class will 
   * always create a subclass of ListModelAdapter.
   */
  @Override
  public ListModel<E> orderedListModel() 
  {
    // The adapter is built from the wrapped list and then kept in step by replaying each
    // notification at its index, so its rows stay in list order rather than being appended.
    return (new ListModelAdapter.ForCollection<E>(this.encapsulatedCollection) {
      // Registers through Observable itself, as range views refuse other observers.
      { AbstractDisplayableList.super.addObserver(this); }
      @Override
      @SuppressWarnings("unchecked")
      void add(Object change) 
      { int index = ((ListChangedNotification<E>)change).getIndex();
        // Inserting at the reported index keeps the rows in list order: for example, add(1, x) on
        // [a, b] gives the rows a, x, b and fires the interval 1..1.
        this.elements.add(index, ((CollectionChangedNotification<E>)change).getElement());
        this.fireIntervalAdded(this,index,index);
      }
      @Override
      @SuppressWarnings("unchecked")
      void remove(Object change) 
      { int index = ((ListChangedNotification<E>)change).getIndex();
        this.elements.remove(index);
        this.fireIntervalRemoved(this,index,index);
      }
      @Override 
      @SuppressWarnings("unchecked")
      void replace(Object change) 
      { int index = ((ListChangedNotification<E>)change).getIndex();
        // set() leaves the row count unchanged, so a contents change is fired instead of a removal
        // followed by an addition.
        this.elements.set(index, ((CollectionChangedNotification<E>)change).getElement());
        this.fireContentsChanged(this, index, index);
      }
    });
  }
  
  
  @Override
  public boolean add(E o) 
  { int index = this.encapsulatedCollection.size();
    this.encapsulatedCollection.add(o);
    this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_ADDED,o,index));
    // The notification is sent unconditionally, so an append is always treated as changing the
    // list.
    return true;
  }
  
  @SuppressWarnings({"unlikely-arg-type", "unchecked"})
  @Override
  public boolean remove(Object o) 
  { int index = ((List<?>)this.encapsulatedCollection).indexOf(o);
    // indexOf and remove(Object) both pick the first equal element, so the reported index is the
    // position of the element actually removed; an absent element returns false and sends no
    // notification.
    if (index < 0) { return false; }
    this.encapsulatedCollection.remove(o);
    this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_REMOVED,(E)o,index));
    return true;
  }
  
  
  /**
   * Sends one CLEARED notification with index -1, even when the list was already empty.
   */
  @Override
  public void clear() 
  { this.encapsulatedCollection.clear(); this.changed(new Notification<E>()); 
  }
  
  /**
   * Routing iteration through listIterator lets removals made while iterating, including those
   * from the inherited retainAll, report their index.
   */
  @Override
  public Iterator<E> iterator() { return this.listIterator(); }
  
  @SuppressWarnings("unchecked")
  @Override
  public void add(int index, E element)
  { ((List<E>)this.encapsulatedCollection).add(index,element);
    // The notification follows the underlying insert, so an out-of-range index throws before any
    // observer hears of it.
    this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_ADDED,element,index));
  }
  
  @Override
  public boolean addAll(int index,Collection<? extends E> c) {
    Iterator<? extends E> iter = c.iterator();
    boolean changed = false;
    // The index advances with each insert so the elements keep their order: inserting [x, y] at 2
    // puts x at 2 and y at 3. Each element is reported separately, and the result is true exactly
    // when c is not empty.
    while (iter.hasNext()) { this.add(index,iter.next()); index++; changed = true; }
    return changed;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public E get(int index)
  { return ((List<E>)this.encapsulatedCollection).get(index);
  }
  
  @SuppressWarnings("unlikely-arg-type")
  @Override
  public int indexOf(Object o) 
  { return ((List<?>)this.encapsulatedCollection).indexOf(o);
  }
  
  
  @SuppressWarnings("unlikely-arg-type")
  @Override
  public int lastIndexOf(Object o) { return ((List<?>)this.encapsulatedCollection).lastIndexOf(o);
  }
  
  @Override
  public ListIterator<E> listIterator()
  { return this.listIterator(0);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public ListIterator<E> listIterator(int index) {
    return new ListIterator<E>()
    { private ListIterator<E> encapsulatedIterator = ((List<E>)AbstractDisplayableList.this.encapsulatedCollection).listIterator(index);
      // Mirrors the wrapped iterator's cursor; each move and each edit below updates it so that
      // notifications carry the correct indexes.
      private int nextIndex = index;
      private E mostRecentElementReturned = null;
      // The index of the element last returned by next() or previous(), or -1 until one of them
      // has been called.
      private int mostRecentElementIndex = -1;
      @Override
      public void add(E o) 
      { this.encapsulatedIterator.add(o);
        // ListIterator.add inserts just before the cursor, at nextIndex, and the cursor then moves
        // past the new element.
        AbstractDisplayableList.this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_ADDED,o,this.nextIndex));
        this.nextIndex++;
      }
      @Override public boolean hasNext() { return this.encapsulatedIterator.hasNext(); }
      @Override public boolean hasPrevious() { return this.encapsulatedIterator.hasPrevious(); }
      @Override public E next() 
      { this.mostRecentElementReturned = this.encapsulatedIterator.next();
        // next() returns the element at the cursor and then moves the cursor forward; previous()
        // moves back first, so its element's index is the decremented cursor.
        this.mostRecentElementIndex = this.nextIndex;
        this.nextIndex++;
        return this.mostRecentElementReturned;
      }
      @Override public int nextIndex() { return this.nextIndex; }
      @Override public E previous() 
      { this.mostRecentElementReturned = this.encapsulatedIterator.previous();
        this.nextIndex--;
        this.mostRecentElementIndex = this.nextIndex;
        return this.mostRecentElementReturned;
      }
      @Override public int previousIndex() { return this.nextIndex-1; }
      @Override
      public void remove() 
      { this.encapsulatedIterator.remove();
        // Reports the element and index from the last next() or previous() call; after next(), the
        // cursor moves back onto the removed element's position.
        AbstractDisplayableList.this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_REMOVED,
                                             this.mostRecentElementReturned,this.mostRecentElementIndex));
        // For example, after next() returns the element at 2, the cursor is 3; removing that
        // element reports index 2 and sets the cursor to 2. After previous(), the recorded index
        // already equals the cursor, so the cursor stays.
        if (this.mostRecentElementIndex < this.nextIndex) { this.nextIndex--; }
      }
      // Goes through the list's own set() at the index of the last returned element, so the change
      // is reported as ELEMENT_MODIFIED like any other set.
      @Override
      public void set(E o) 
      { AbstractDisplayableList.this.set(this.mostRecentElementIndex,o);
      }
    };
  }
  
  
  @SuppressWarnings("unchecked")
  @Override
  public E remove(int index)
  { E element = ((List<E>)this.encapsulatedCollection).remove(index);
    this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_REMOVED,element,index));
    return element;
  }
  
  
  @SuppressWarnings("unchecked")
  @Override
  public E set(int index, E element)
  { E oldElement = ((List<E>)this.encapsulatedCollection).set(index,element);
    this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_MODIFIED,element,index));
    return oldElement;
  }
  
  
  /**
   * The SubList wraps the wrapped list's own range view, so its edits change the backing list
   * directly; fromIndex is kept so its indexes can be translated.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<E> subList(int fromIndex, int toIndex)
  { return new SubList(((List<E>)this.encapsulatedCollection).subList(fromIndex, toIndex),fromIndex);
  }
  
  
  /**
   * A view onto a range of this list, presented as a displayable list in 
   * its own right; its notifications are shifted by the start of the range
   */
  private class SubList
    extends AbstractDisplayableList<E>
  {
    SubList(List<E> encapsulatedSublist,final int fromIndex) 
    { super(encapsulatedSublist); 
      // Registers through Observable's method directly, because this class's override throws for
      // this observer. The observer turns each range-relative notification into one for the
      // enclosing list: removing index 1 of subList(2, 5) is reported as index 3. A sublist of a
      // sublist forwards to its enclosing sublist, which shifts the index again.
      super.addObserver(new Observer()
      { @Override @SuppressWarnings("unchecked")
        public void update(Observable o, Object arg)
        { AbstractDisplayableList.Notification<E> sublistNotification = (AbstractDisplayableList.Notification<E>)arg;
          AbstractDisplayableList.Notification<E> mainNotification = new AbstractDisplayableList.Notification<E>
                                                             (sublistNotification.getType(),sublistNotification.getElement(),
                                                              sublistNotification.getIndex() + fromIndex);
          AbstractDisplayableList.this.changed(mainNotification);
        }
      });
    }
    /**
     * Clears by removing index 0 until the range is empty, so each element gets a removal with an
     * index that the forwarding observer can shift; the inherited clear would send CLEARED, which
     * carries no position.
     */
    @Override
    public void clear() { while (!this.isEmpty()) { this.remove(0); } } 
    /**
     * Throws for any observer other than this SubList itself, so registration has to use
     * Observable's own method, as the constructor and the list models do.
     */
    @Override
    public void addObserver(Observer o)
    { if (o != this) throw new UnsupportedOperationException();
    }

  } /* SubList */
  
  
} /* AbstractDisplayableList */
