/*
 * Plain holder for data provider statistics; the empty constructor leaves the numbers at 0 and the
 * strings null.
 */
package com.bo.repo_proxy.serialization;

/** 
* DataModel class for a DataProvider
*  
*/

public class DataProvider
{

			public int rows;
			public int refreshDuration;
			public String sourceId;
			public String dpType;
			public String name;
			public String source;
			public int lastRefreshDate;
			public int lastAccessDate;
			public int partialResult;
			public DataProvider(){

			}
}
