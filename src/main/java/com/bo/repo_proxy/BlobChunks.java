/*
 * Reads a streaming download in chunks and counts the bytes received against the expected blob
 * size. The constructor already opens the stream, so a caller loops on hasMoreChunks and
 * getNextChunk and then must call close.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IStreamingDownloadFile;

public class BlobChunks {
    //
    /////////////////////////////////////////////////////////////////////////////
    // public interface
    public BlobChunks(IStreamingDownloadFile sf, long blobSize, int objId) throws Exception {
        this._totalSize = blobSize;
        this._stream    = sf;
        // Opening here means a constructed instance always holds an open file until close is
        // called.
        _stream.openFile();
        this._objId     = objId;
    }
    
    /**
     * Completion is judged by byte count alone: with blobSize 1000 and chunks of 400, 400 and 200
     * bytes, this turns false after the third read.
     */
    public boolean hasMoreChunks() { return _readBytes < this._totalSize; }
    public byte[] getNextChunk() throws Exception {
        byte[] theBlob = _stream.nextChunk();
        // A null chunk counts as zero bytes.
        _readBytes += (theBlob==null ? 0 : theBlob.length);
        return theBlob;
    }
    public long getTotalSize() { return this._totalSize; }
    public void close() throws Exception { _stream.closeFile(); } 
    public int getObjectId() { return this._objId; }
    
    
    //
    /////////////////////////////////////////////////////////////////////////////
    // private data
    private IStreamingDownloadFile _stream = null;
    private long _totalSize = 0;
    private long _readBytes = 0;
    private int _objId      = -1;
}
