/*
 * Reads an object's multi-valued property once, at construction, and turns it into an int array on
 * demand; an absent property yields an empty array.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

// extract an int collection stored as an IProperties bag (SI_TOTAL plus
// entries numbered from 1) from a given SDK IInfoObject
public class LongCollectionExtractor
{
    public LongCollectionExtractor(IInfoObject obj, String propertyName)
    {
        _property = obj.properties().getProperty(propertyName);
        if (_property != null)
        {
            _properties = (IProperties)_property.getValue();
            // SI_TOTAL gives the number of numbered entries, and it must be present and hold an
            // Integer whenever the outer property exists.
            _count = ((Integer)_properties.getProperty("SI_TOTAL").getValue()).intValue();
        }
        else
        {
            _count = 0;
        }
    }
    
    public int[] get()
    {
        int ids[] = null;
        IProperty    property = null;
        
        if (_count == 0)
        {
            ids = new int[0];            
        }
        else
        {
            ids = new int[_count];
            // Keys are 1-based strings while the array is 0-based: with SI_TOTAL 2, entries "1"=5
            // and "2"=9 give {5, 9}.
            for (int i = 1; i <= _count; ++i)
            {
                property = _properties.getProperty(Integer.toString(i));
                ids[i-1] = ((Integer)property.getValue()).intValue();
            }
        }
        
        return ids;
    }
    
    private IProperty      _property;
    private IProperties _properties;
    private int                _count;
}
