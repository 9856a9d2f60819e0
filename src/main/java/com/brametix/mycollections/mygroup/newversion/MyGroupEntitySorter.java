package com.brametix.mycollections.mygroup.newversion;

import com.brametix.entity.MyGroupEntity;

import java.util.Comparator;
import java.util.Objects;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders groups by sortNo in descending order. Ties, including both sortNo values null, are broken
 * by group name, also descending. A null sortNo sorts after every number.
 */
public class MyGroupEntitySorter extends ViewerComparator 
{

    public int compare(Viewer viewer, Object e1, Object e2) 
    {
    	if( (e1 instanceof MyGroupEntity)&&(e2 instanceof MyGroupEntity)  )
    	{
            Integer sortNo1 = ((MyGroupEntity) e1).getSortNo();
            Integer sortNo2 = ((MyGroupEntity) e2).getSortNo();
            
            if( Objects.equals(sortNo1, sortNo2) ) {
            	String groupName1 = ((MyGroupEntity) e1).getGroupName();
                String groupName2 = ((MyGroupEntity) e2).getGroupName();
            	return groupName2.compareTo(groupName1);
            }else {
                return Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(sortNo2, sortNo1);
            }
    	}
    	
    	// Pairs that are not both MyGroupEntity compare equal.
    	return 0;
    }
   
    
}
