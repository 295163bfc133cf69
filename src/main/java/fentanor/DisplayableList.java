package fentanor;

import java.util.List;

import javax.swing.ListModel;

/**
 * See documentation at top of AbstractDisplayableList
 */
public interface DisplayableList<E> extends DisplayableCollection<E>, List<E>
{
  public interface ListChangedNotification<E> extends CollectionChangedNotification<E>
  {
    /**
     * The element's position when the change was made; for a removal, its position before it was
     * removed. CLEARED notifications carry -1.
     */
    public int getIndex();
  } /* ListChangedNotification */
  
  /**
   * The ListModel that this method creates is (conceptually) tied to this 
   * list, rather than the list tied to the ListModel.  Because 
   * of this, calling this method will always create a subclass of ListModelAdapter.
   */
  public ListModel<E> orderedListModel();
  
  
  /**
   * Returns a displayable view of the given range of this list.
   */
  @Override
  public List<E> subList(int fromIndex, int toIndex);
  
} /* DisplayableList */
