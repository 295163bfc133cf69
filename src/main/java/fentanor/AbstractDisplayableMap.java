/*
 * Wraps a Map so that each put, remove and clear is reported to Observers, and offers Swing list
 * models and key, value and entry views driven by those reports. Each mutator changes the wrapped
 * map first and then calls changed(), which notifies the map's own observers and then passes a
 * matching element notification to whichever views have been created. The views send their
 * removals back through the map, so a change made through a view reaches the map's observers and
 * every view. The list models are built from the map and then updated one notification at a time,
 * either appending rows or keeping them sorted by value.
 */
package fentanor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.ListModel;

/**
 * See documentation at top of AbstractDisplayableCollection
 */
abstract class AbstractDisplayableMap<K,V> extends Observable
                                           implements DisplayableMap<K,V>,
                                                      Serializable
{
  /**
   * We delegate all operations to our encapsulated collection
   */
  Map<K,V> encapsulatedMap;

  /**
   * Views of this map, created on first use and notified of every change 
   * to the map through changed()
   */
  private transient AbstractDisplayableSet<Map.Entry<K, V>> entrySet;
  private transient AbstractDisplayableSet<K> keySet;
  private transient AbstractDisplayableCollection<V> values;
  
  /**
   * Used to notify observers of changes to the map itself.
   */
  static class Notification<K,V> implements MapChangedNotification<K,V>
{
    private ChangeType type;
    private K key;
    private V value;
    /**
     * A CLEARED notification leaves both key and value null.
     */
    Notification() {this.type = ChangeType.CLEARED;}
    Notification(ChangeType type, K key, V value) {this.type = type; this.value = value; this.key = key;}
    @Override public ChangeType getType() { return this.type; }
    /**
     * A new read-only Entry is built on each call; CLEARED yields null because no entry is
     * involved.
     */
    @Override public Map.Entry<K, V> getEntry() { if (this.type == ChangeType.CLEARED) return null; return new Notification.Entry<>(this.key,this.value); }
    @Override public K getKey() { return this.key; }
    @Override public V getValue() { return this.value; }
    
    /**
     * Read-only entry; entries are equal when their keys are equal
     */
    static class Entry<K,V> implements Map.Entry<K, V>
    {
      private K key;
      private V value;
      Entry(K key, V value) 
      { this.key = key; this.value = value;
      }
      @Override public K getKey() { return this.key; }
      @Override public V getValue() { return this.value; }
      @Override
      public int hashCode() { return ((this.key == null)?0:this.key.hashCode()) ^ ((this.value == null)?0:this.value.hashCode()); } 
      /**
       * Key-only equality lets the list models find an entry's row with indexOf even when the
       * notification carries a different value: an ELEMENT_MODIFIED notification holds the new
       * value, yet it must match the row that still holds the old one.
       */
      @Override
      public boolean equals(Object o)
      { return ((o instanceof Map.Entry) && 
                ((this.key == null)?(((Map.Entry<?,?>)o).getKey() == null):
                                    (this.key.equals(((Map.Entry<?,?>)o).getKey())))
                );
      }
      /**
       * Notification entries are snapshots, so a value can only be changed through put().
       */
      @Override public V setValue(V value) { throw new UnsupportedOperationException("setValue()"); }      
    } /* Entry */
    
  } /* Notification */
  
  
  
  /**
   * The constructor should be passed the map it will wrap to be
   * displayed.
   */
  AbstractDisplayableMap(Map<K,V> encapsulatedMap) 
  {
    this.encapsulatedMap = encapsulatedMap;
  }
  
  
  /**
   * The ListModelAdapter that this method creates is (conceptually) tied to this 
   * collection, rather than the collection tied to the ListModelAdapter.  Because 
   * of this, calling this method on a subclass of this abstract class will 
   * always create a subclass of ListModelAdapter.
   */
  @Override
  public ListModel<V> listModel() 
  {
    // New keys are appended as the last row, while removed or modified keys are located by key.
    return (new ListModelAdapter.ForMap<K,V>(this.encapsulatedMap) {
      // Registers through Observable itself, as range views refuse other observers.
      { AbstractDisplayableMap.super.addObserver(this); }
      @Override
      @SuppressWarnings("unchecked")
      void add(Object change) 
      { int oldSize = this.pairs.size();
        this.pairs.addElement(((MapChangedNotification<K,V>)change).getEntry());
        this.fireIntervalAdded(this,oldSize,oldSize);
      }
      @Override
      @SuppressWarnings("unchecked")
      void remove(Object change) 
      { int index = this.pairs.indexOf(((MapChangedNotification<K,V>)change).getEntry());
        this.pairs.remove(index);
        this.fireIntervalRemoved(this,index,index);
      }
      @Override 
      @SuppressWarnings("unchecked")
      void replace(Object change) 
      { int index = this.pairs.indexOf(((MapChangedNotification<K,V>)change).getEntry());
        // The row keeps its position; only its entry is swapped for one that holds the new value.
        this.pairs.set(index,((MapChangedNotification<K,V>)change).getEntry());
        this.fireContentsChanged(this, index, index);
      }
    });
  }
  
  /**
   * Orders the values by their natural ordering.
   * @see #valueOrderedListModel(Comparator comparator)
   */
  @Override
  public ListModel<V> valueOrderedListModel()
  { return this.valueOrderedListModel
    ( new Comparator<V>() 
      { @SuppressWarnings("unchecked")
        @Override public int compare(V o1, V o2) { return ((Comparable<V>)o1).compareTo(o2); }
      }
    );
  }
  
  /**
   * The ListModel produced by this method keeps the map's entries sorted by value 
   * with the given comparator.  A modified entry is removed from the ListModel and 
   * then re-inserted at the position its new value sorts to.
   */
  @Override
  public ListModel<V> valueOrderedListModel(final Comparator<V> comparator)
  {
    return (new ListModelAdapter.ForMap<K,V>(this.encapsulatedMap) {
      // Declared before the initializer block below, because fields and initializers run in source
      // order and this comparator must already be set when that block sorts with it.
      private Comparator<Map.Entry<K,V>> displayComparator = new Comparator<Map.Entry<K,V>>()
      { @Override public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) { return comparator.compare(o1.getValue(), o2.getValue()); }
      };
      { Collections.sort(this.pairs,this.displayComparator);
        // Registration comes only after the sort, because the binary search in add() needs the
        // rows to be in sorted order.
        AbstractDisplayableMap.super.addObserver(this);
      }
      @Override
      @SuppressWarnings("unchecked")
      void add(Object change) 
      { int index = Collections.binarySearch(this.pairs,((MapChangedNotification<K,V>)change).getEntry(),this.displayComparator);
        // With no equal value in the model the search returns -(insertion point) - 1; with one, the
        // new entry goes at the row found.
        if (index < 0) { index = -(index + 1); }
        // For example, with rows holding the values 1, 3, 5, a new value 4 makes the search return
        // -3, which gives index 2, so the rows become 1, 3, 4, 5.
        this.pairs.add(index, ((MapChangedNotification<K,V>)change).getEntry());
        this.fireIntervalAdded(this,index,index);
      }

      @Override
      @SuppressWarnings("unchecked")
      void remove(Object change) 
      { int index = this.pairs.indexOf(((MapChangedNotification<K,V>)change).getEntry());
        // The row is found with indexOf, meaning by key through Entry equality rather than by the
        // comparator, since values can tie or may already have changed.
        this.pairs.remove(index);
        this.fireIntervalRemoved(this,index,index);
      }

      @Override
      void replace(Object change) 
      { // The old row must be removed first; the entry's position depends on its value, so the new
        // value can sort to a different row.
        this.remove(change);
        // For example, with values 1, 3, 5, changing the first key's value to 4 removes row 0 and
        // reinserts the entry at index 1, giving 3, 4, 5.
        this.add(change);
      }
    });
  }
  
  
  @Override
  public void clear() 
  { this.encapsulatedMap.clear(); 
    // A single CLEARED notification covers all entries, and it is sent even when the map was
    // already empty.
    this.changed(new Notification<K,V>());
  }
  
  @Override
  public boolean containsKey(Object key) { return this.encapsulatedMap.containsKey(key); }
  
  @Override
  public boolean containsValue(Object value) { return this.encapsulatedMap.containsValue(value); }
  
  @Override
  public Set<Map.Entry<K, V>> entrySet()
  {
    // The view is created on first use and cached, so every caller gets the same view and
    // changed() keeps it informed.
    if (this.entrySet == null)
      this.entrySet = new AbstractDisplayableSet<Map.Entry<K, V>>(this.encapsulatedMap.entrySet())
      { @Override public boolean add(Map.Entry<K, V> o) { throw new UnsupportedOperationException(); }
        // Clearing the view clears the map, so the map's observers and every view are told.
        @Override public void clear() { AbstractDisplayableMap.this.clear(); }
        @Override
        public Iterator<Map.Entry<K, V>> iterator() 
        { return new Iterator<Map.Entry<K, V>>()
          { Iterator<Map.Entry<K, V>> encapsulatedIterator = AbstractDisplayableMap.this.encapsulatedMap.entrySet().iterator();
            Map.Entry<K, V> mostRecentElementReturned = null;
            @Override
            public boolean hasNext() { return this.encapsulatedIterator.hasNext(); }
            @Override
            public Map.Entry<K, V> next() 
            { this.mostRecentElementReturned = this.encapsulatedIterator.next(); 
              return this.mostRecentElementReturned; 
            }
            // Removal goes through the map so that it is reported there, not only by this view.
            @Override 
            public void remove() { AbstractDisplayableMap.this.remove(this.encapsulatedIterator,this.mostRecentElementReturned); }
          };
        }
        @Override public boolean remove(Object o) 
        { int oldSize = AbstractDisplayableMap.this.encapsulatedMap.size();
          // Membership in the map's entry set requires both key and value to match, so an entry
          // whose current value differs is left in place.
          if (AbstractDisplayableMap.this.encapsulatedMap.entrySet().contains(o))
            AbstractDisplayableMap.this.remove(((Map.Entry<?,?>)o).getKey());
          // The result comes from the size change rather than from the map's remove, whose null
          // return cannot tell a removed null value from an absent key.
          return AbstractDisplayableMap.this.encapsulatedMap.size() < oldSize;
        }
      };
    return this.entrySet;
  }

  
  @Override
  public boolean equals(Object o)
  { return ((o instanceof AbstractDisplayableMap) && (this.encapsulatedMap.equals(((AbstractDisplayableMap<?,?>)o).encapsulatedMap)));
  }
  
  @Override
  public V get(Object key) { return this.encapsulatedMap.get(key); }
  
  @Override
  public int hashCode() { return this.encapsulatedMap.hashCode(); }
  
  @Override
  public boolean isEmpty() { return this.encapsulatedMap.isEmpty(); }
  
  
  @Override
  public Set<K> keySet()
  { if (this.keySet == null) 
      this.keySet = new AbstractDisplayableSet<K>(this.encapsulatedMap.keySet())
      { @Override public boolean add(K o) { throw new UnsupportedOperationException(); }
        @Override public void clear() { AbstractDisplayableMap.this.clear(); }
        // Iterates entries rather than keys so that a removal can report the value as well.
        @Override
        public Iterator<K> iterator() 
        { return new Iterator<K>()
          { Iterator<Map.Entry<K, V>> encapsulatedIterator = AbstractDisplayableMap.this.encapsulatedMap.entrySet().iterator();
            Map.Entry<K, V> mostRecentElementReturned = null;
            @Override
            public boolean hasNext() { return this.encapsulatedIterator.hasNext(); }
            @Override
            public K next() 
            { this.mostRecentElementReturned = this.encapsulatedIterator.next(); 
              return this.mostRecentElementReturned.getKey(); 
            }
            @Override 
            public void remove() { AbstractDisplayableMap.this.remove(this.encapsulatedIterator,this.mostRecentElementReturned); }
          };
        }
        // Uses the same size test as the entry view; removing an absent key changes nothing and
        // returns false.
        @Override public boolean remove(Object o) 
        { int oldSize = AbstractDisplayableMap.this.encapsulatedMap.size();
          AbstractDisplayableMap.this.remove(o);
          return AbstractDisplayableMap.this.encapsulatedMap.size() < oldSize;
        }
      };
    return this.keySet;
  }
  
  
  /**
   * containsKey, rather than put's return value, decides the change type, so a key mapped to null
   * counts as existing and is reported as ELEMENT_MODIFIED. The notification carries the new
   * value.
   */
  @Override
  public V put(K key, V value) 
  { if (this.encapsulatedMap.containsKey(key))
      { V oldValue = this.encapsulatedMap.put(key,value);
        this.changed(new Notification<K,V>(ChangeNotification.ChangeType.ELEMENT_MODIFIED,key,value));
        return oldValue;
      }
    else
      { this.encapsulatedMap.put(key, value);
        this.changed(new Notification<K,V>(ChangeNotification.ChangeType.ELEMENT_ADDED,key,value));
        // For a new key there was no previous mapping, so null is returned.
        return null;
      }
  }
  
  /**
   * Each key goes through put(), so every entry is reported separately as added or modified.
   */
  @Override
  public void putAll(Map<? extends K, ? extends V> t)
  { Iterator<? extends K> iter = t.keySet().iterator();
    while (iter.hasNext())
    { K key = iter.next();
      this.put(key, t.get(key));
    }
  }
  
  
  /**
   * The containsKey check keeps an absent key from being reported; a key mapped to null is removed
   * and reported, yet the call still returns null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public V remove(Object key) 
  { if (this.encapsulatedMap.containsKey(key))
    { V oldValue = this.encapsulatedMap.remove(key);
      this.changed(new Notification<K,V>(ChangeNotification.ChangeType.ELEMENT_REMOVED,(K)key,oldValue));
      return oldValue;
    }
    else
    { return null; }
  }
    
  
  /**
   * Removes the entry that a view's iterator returned last through that iterator, and reports it.
   */
  void remove(Iterator<Map.Entry<K, V>> iterator, Map.Entry<K, V> entry)
  { // Key and value are read first: a TreeMap iterator may reuse the removed entry object.
    K key = entry.getKey(); V value = entry.getValue();
    iterator.remove();
    this.changed(new Notification<K,V>(ChangeNotification.ChangeType.ELEMENT_REMOVED,key,value));
  }
  
  @Override
  public int size() { return this.encapsulatedMap.size(); }
  
  /**
   * A plain collection view rather than a set, matching Map.values(), whose elements may repeat.
   */
  @Override
  public Collection<V> values() 
  { if (this.values == null)
      this.values = new AbstractDisplayableCollection<V>(this.encapsulatedMap.values())
      { @Override public boolean add(V o) { throw new UnsupportedOperationException(); }
        @Override public void clear() { AbstractDisplayableMap.this.clear(); }
        @Override
        public Iterator<V> iterator() 
        { return new Iterator<V>()
          { Iterator<Map.Entry<K, V>> encapsulatedIterator = AbstractDisplayableMap.this.encapsulatedMap.entrySet().iterator();
            Map.Entry<K, V> mostRecentElementReturned = null;
            @Override
            public boolean hasNext() { return this.encapsulatedIterator.hasNext(); }
            @Override
            public V next() 
            { this.mostRecentElementReturned = this.encapsulatedIterator.next(); 
              return this.mostRecentElementReturned.getValue(); 
            }
            @Override 
            public void remove() { AbstractDisplayableMap.this.remove(this.encapsulatedIterator,this.mostRecentElementReturned); }
          };
        }
        @Override public boolean remove(Object o) 
        { int oldSize = AbstractDisplayableMap.this.encapsulatedMap.size();
          // Removes only the first entry holding the value, matching null by identity and other
          // values by equals(). The loop stops right after that, because continuing to iterate a
          // fail-fast map that has just been modified can throw ConcurrentModificationException.
          for (Map.Entry<K, V> entry : AbstractDisplayableMap.this.encapsulatedMap.entrySet())
            if ((o == null) ? (entry.getValue() == null) : o.equals(entry.getValue()))
            { AbstractDisplayableMap.this.remove(entry.getKey()); break; }
          return AbstractDisplayableMap.this.encapsulatedMap.size() < oldSize;
        }
      };
    return this.values;
  }

  
  /**
   * Map observers are notified before the views. Each view gets a collection notification of the
   * same type that holds its kind of element: the entry, the key or the value. For CLEARED all
   * three are null, and views not yet created receive nothing.
   */
  void changed(Notification<K,V> change) 
  { this.setChanged(); this.notifyObservers(change); 
    if (this.entrySet != null) this.entrySet.changed(new AbstractDisplayableCollection.Notification<>(change.getType(),change.getEntry()));
    if (this.keySet != null) this.keySet.changed(new AbstractDisplayableCollection.Notification<>(change.getType(),change.getKey()));
    if (this.values != null) this.values.changed(new AbstractDisplayableCollection.Notification<>(change.getType(),change.getValue()));
  }
  
} /* AbstractDisplayableMap */
