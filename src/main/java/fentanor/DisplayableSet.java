package fentanor;

import java.util.Set;

/**
 * See documentation at top of AbstractDisplayableCollection
 */
public interface DisplayableSet<E> extends DisplayableCollection<E>, Set<E>
{
} /* DisplayableSet */
