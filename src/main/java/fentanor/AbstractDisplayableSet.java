package fentanor;

import java.util.Set;

/**
 * See documentation at top of AbstractDisplayableCollection
 */
abstract class AbstractDisplayableSet<E> extends AbstractDisplayableCollection<E>
                                       implements DisplayableSet<E>
{
  
  AbstractDisplayableSet(Set<E> encapsulatedSet) 
  {
    super(encapsulatedSet);
  }
  
} /* AbstractDisplayableSet */
