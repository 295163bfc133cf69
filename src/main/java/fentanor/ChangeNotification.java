/*
 * Declares the change kinds shared by collection, list and map notifications.
 */
package fentanor;

public interface ChangeNotification<E> {
  public ChangeType getType();
  public enum ChangeType
    { CLEARED,
      ELEMENT_ADDED, ELEMENT_REMOVED, ELEMENT_MODIFIED 
    }
} /* ChangeNotification */
