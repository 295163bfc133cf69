package fentanor;

import java.util.Collection;
import java.util.Observer;

import javax.swing.ListModel;

/**
 * See documentation at top of AbstractDisplayableCollection
 */
public interface DisplayableCollection<E> extends Collection<E>
{
  /**
   * The ListModel that this method creates is (conceptually) tied to this 
   * collection, rather than the collection tied to the ListModel.  Because 
   * of this, calling this method will always create a subclass of ListModelAdapter.
   */
  public ListModel<E> listModel();
  
  /**
   * Observers get a ChangeNotification as the update argument, one for each change made through
   * the displayable collection.
   */
  public void addObserver(Observer observer);
  
  public void deleteObservers();
  
  
  /**
   * Used to notify observers of changes to this collection.
   */
  public interface CollectionChangedNotification<E> extends ChangeNotification<E>
  {
    @Override public ChangeType getType();
    /**
     * Null for CLEARED notifications sent by this package's classes.
     */
    public E getElement();
  } /* CollectionChangedNotification */
  
} /* DisplayableCollection */
