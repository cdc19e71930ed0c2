/*
 * Wraps an int array so it can travel over WSTK streams: readObject replaces the array with the
 * ints read, writeObject emits the current array, and objectSize reports the size the stream
 * computes for it.
 */
package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

public class LongCollection implements WSTKSerializable
{
    public LongCollection()
    {    
        // Starts empty rather than null, so writeObject and objectSize work before anything has
        // been read.
        collection = new int[0];
    }   
    
    // ---------------------------------- serialization --------------------------------------
    
    public void readObject(WSTKInputStream stream)
    {
        WSTKDataInputStream in = (WSTKDataInputStream)stream;
        
        collection = in.readInts();
    }
    
    public void writeObject(WSTKOutputStream stream)
    {
        WSTKDataOutputStream out = (WSTKDataOutputStream)stream;
        
        out.writeInts(collection);
    }
    
    public int objectSize(WSTKDataTypedStream stream)
    {
        return stream.size_ints(collection);
    } 
    
    // -------------------------------------------------------------------------------
    
    public int[] collection = null;
}
