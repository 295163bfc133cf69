package fentanor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;

import javax.swing.ListModel;

/**
 * This abstract adapter itself implements the Collection methods, delegating 
 * each of those actions to the encapsulated collection and notifying its 
 * observers of every change.
 *    - the more complex of these implementations may be overriden by subclasses
 *      for greater efficiency.  For example, rather than calling add() repeatedly, 
 *      addAll() could be implemented more efficiently by way of the underlying 
 *      (encapsulated) collection's addAll() method.
 * 
 * Most methods are implemented by delegation to the encapsulated collection.
 * addAll() and removeAll() delegate their work to add() and remove(), so each 
 * element is added or removed (and reported) separately.
 */
abstract class AbstractDisplayableCollection<E> extends Observable
                                                implements DisplayableCollection<E>,
                                                           Serializable
{
  /**
   * We delegate all operations to our encapsulated collection
   */
  Collection<E> encapsulatedCollection;
  
  /**
   * Used to notify observers of changes to this collection.
   */
  static class Notification<E> implements CollectionChangedNotification<E> {
    /**
     * A notification built with no arguments is CLEARED and has no element.
     */
    private ChangeType type;
    private E element;
    Notification() { this.type = ChangeType.CLEARED; this.element = null; }
    Notification(ChangeType type, E element) {this.type = type; this.element = element;}
    @Override public ChangeType getType() { return this.type; }
    @Override public E getElement() { return this.element; }
  } /* Notification */
  
  
  
  /**
   * The constructor should be passed the collection it will wrap to be
   * displayed.
   */
  AbstractDisplayableCollection(Collection<E> encapsulatedCollection) 
  {
    // Only changes made through this wrapper reach observers; changes made directly to the wrapped
    // collection send nothing.
    this.encapsulatedCollection = encapsulatedCollection;
  }
  
  
  /**
   * The ListModelAdapter that this method creates is (conceptually) tied to this 
   * collection, rather than the collection tied to the ListModelAdapter.  Because 
   * of this, calling this method on a subclass of this abstract class will 
   * always create a subclass of ListModelAdapter.
   */
  @Override
  public ListModel<E> listModel() 
  {
    // The adapter observes this collection, so every notification from changed() updates its rows
    // and fires the matching ListDataEvent.
    return (new ListModelAdapter.ForCollection<E>(this.encapsulatedCollection) {
      // Registers through Observable itself, as range views refuse other observers.
      { AbstractDisplayableCollection.super.addObserver(this); }
      @Override
      @SuppressWarnings("unchecked")
      void add(Object change) 
      { int oldSize = this.elements.size();
        // Collections have no positions, so a new element becomes the last row; with 3 rows shown,
        // it goes to row 3 and rows 3 to 3 are reported.
        this.elements.addElement(((CollectionChangedNotification<E>)change).getElement());
        this.fireIntervalAdded(this,oldSize,oldSize);
      }
      @Override
      @SuppressWarnings("unchecked")
      void remove(Object change) 
      { int index = this.elements.indexOf(((CollectionChangedNotification<E>)change).getElement());
        // indexOf finds the first equal element, and that row is the one removed.
        this.elements.remove(index);
        this.fireIntervalRemoved(this,index,index);
      }
      @Override
      void replace(Object change) {
        throw new UnsupportedOperationException();
      }
    });
  }
  
  
  @Override
  public boolean add(E o) 
  { boolean changed =  this.encapsulatedCollection.add(o); 
    // Observers hear only of real changes; adding an element a set already holds sends nothing.
    if (changed) { this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_ADDED,o)); }
    return changed;
  }
  
  @Override
  public boolean addAll(Collection<? extends E> c) {
    Iterator<? extends E> iter = c.iterator();
    boolean changed = false;
    // Each element goes through add(), so each one gets its own notification; the result is true
    // if any single add changed the collection.
    while (iter.hasNext()) { changed |= this.add(iter.next()); }
    return changed;
  }
  
  /**
   * Sends one CLEARED notification, even when the collection was already empty.
   */
  @Override
  public void clear() 
  { this.encapsulatedCollection.clear(); this.changed(new Notification<E>()); 
  }
  @Override
  public boolean contains(Object o) { return this.encapsulatedCollection.contains(o); }
  @Override
  public boolean containsAll(Collection<?> c) { return this.encapsulatedCollection.containsAll(c); }
  @Override
  public boolean equals(Object o) {
    // Only the wrapped collections are compared; observers play no part.
    return (o instanceof AbstractDisplayableCollection) &&
           this.encapsulatedCollection.equals(((AbstractDisplayableCollection<?>)o).encapsulatedCollection);
  }
  @Override
  public int hashCode() { return this.encapsulatedCollection.hashCode(); }
  @Override
  public boolean isEmpty() { return this.encapsulatedCollection.isEmpty(); }
  
  
  @Override
  public Iterator<E> iterator() {
    return new Iterator<E>()
    { private Iterator<E> encapsulatedIterator = AbstractDisplayableCollection.this.encapsulatedCollection.iterator();
      private E mostRecentElementReturned = null;
      @Override public boolean hasNext() { return this.encapsulatedIterator.hasNext(); }
      @Override public E next() 
      { this.mostRecentElementReturned = this.encapsulatedIterator.next();
        return this.mostRecentElementReturned;
      }
      @Override
      public void remove() 
      { this.encapsulatedIterator.remove();
        // The notification reports the element returned by the last next() call.
        AbstractDisplayableCollection.this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_REMOVED,this.mostRecentElementReturned));
      }
    };
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean remove(Object o) 
  { boolean changed =  this.encapsulatedCollection.remove(o); 
    // The object is reported as it was passed in, cast to the element type without a check.
    if (changed) { this.changed(new Notification<E>(ChangeNotification.ChangeType.ELEMENT_REMOVED,(E)o)); }
    return changed;
  }
  
  @Override
  public boolean removeAll(Collection<?> c) {
    Iterator<?> iter = c.iterator();
    boolean changed = false;
    while (iter.hasNext()) { changed |= this.remove(iter.next()); }
    return changed;
  }
  
  @SuppressWarnings("unlikely-arg-type")
  @Override
  public boolean retainAll(Collection<?> c)
  { Iterator<E> iter = this.iterator();
    boolean changed = false;
    while (iter.hasNext()) 
    { E element = iter.next();
      // Removing through this collection's own iterator reports each removal.
      if (!c.contains(element)) { iter.remove(); changed = true; }
    }
    return changed;
  }
  
  @Override
  public int size() { return this.encapsulatedCollection.size(); }
  @Override
  public Object[] toArray() { return this.encapsulatedCollection.toArray(); }
  @Override
  public <T> T[] toArray(T[] a) { return this.encapsulatedCollection.toArray(a); }
  
  
  /**
   * setChanged() must come first, or Observable.notifyObservers() sends nothing.
   */
  void changed(CollectionChangedNotification<E> change) 
  { this.setChanged(); this.notifyObservers(change); 
  }
  
} /* AbstractDisplayableCollection */
