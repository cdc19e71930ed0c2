/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the files of a repository object. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The files of an object, in order. An upload is kept when the object is committed. */
final class Files implements IFiles {
    static final int CHUNK = 65536;

    final List<StoredFile> list = new ArrayList<>();

    public int size() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public void remove(IFile file) {
        list.remove(file);
    }

    public IStreamingUploadFile addStreamingFile(int size, Object properties, String ext, String name, String remotePath) {
        StoredFile file = new StoredFile(name + "." + ext, new byte[0]);
        file.pending = new ByteArrayOutputStream();
        list.add(file);
        return file;
    }

    public void replaceWithStreamingFile(int index, int size, Object properties, String ext, String name, String remotePath)
            throws SDKException {
        if (index < 0 || index >= list.size()) {
            throw new SDKException("no file at index " + index);
        }
        StoredFile file = new StoredFile(name + "." + ext, new byte[0]);
        file.pending = new ByteArrayOutputStream();
        list.set(index, file);
    }

    Files copy() {
        Files copy = new Files();
        for (StoredFile file : list) {
            StoredFile f = new StoredFile(file.name, file.content);
            if (file.pending != null) {
                f.pending = new ByteArrayOutputStream();
                f.pending.writeBytes(file.pending.toByteArray());
            }
            copy.list.add(f);
        }
        return copy;
    }

    /** Keeps the uploads in progress; true when there was one. */
    boolean keep() {
        boolean uploaded = false;
        for (StoredFile file : list) {
            if (file.pending != null) {
                file.content = file.pending.toByteArray();
                file.pending = null;
                uploaded = true;
            }
        }
        return uploaded;
    }

    long totalSize() {
        long total = 0;
        for (StoredFile file : list) {
            total += file.content.length;
        }
        return total;
    }

    /** A stored file; it is its own upload stream while an upload is in progress. */
    static final class StoredFile implements IRemoteFile, IStreamingUploadFile {
        final String name;
        byte[] content;
        ByteArrayOutputStream pending;

        StoredFile(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return content.length;
        }

        public IStreamingDownloadFile getStreamingDownloadFile(int offset) {
            return new Download(content, offset);
        }

        public IStreamingUploadFile getStreamingUploadFile() {
            pending = new ByteArrayOutputStream();
            return this;
        }

        public void putContent(byte[] chunk) throws SDKException {
            if (pending == null) {
                throw new SDKException("the file " + name + " is not open for upload");
            }
            pending.writeBytes(chunk);
        }
    }

    /** Reads a stored content by chunks. */
    static final class Download implements IStreamingDownloadFile {
        private final byte[] content;
        private int position;
        private boolean open;

        Download(byte[] content, int offset) {
            this.content = content;
            this.position = offset;
        }

        public void openFile() {
            open = true;
        }

        public byte[] nextChunk() throws SDKException {
            if (!open) {
                throw new SDKException("the file is not open");
            }
            int n = Math.min(CHUNK, content.length - position);
            byte[] chunk = new byte[Math.max(n, 0)];
            System.arraycopy(content, position, chunk, 0, chunk.length);
            position += chunk.length;
            return chunk;
        }

        public void closeFile() {
            open = false;
        }
    }
}
