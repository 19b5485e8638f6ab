/*
 * In the form the AIDL compiler gives (interface, Stub, Proxy over Parcel transactions).
 */
package com.allevo.qiyu.music.aidl;

/**
 * 音频服务的远程接口
 */
public interface MediaService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class MediaServiceStub extends android.os.Binder implements com.allevo.qiyu.music.aidl.MediaService {
        /**
         * Interface token shared by both ends: the Proxy writes it at the head of every request,
         * each call case in onTransact checks it with enforceInterface before reading arguments,
         * and attachInterface and queryLocalInterface use it as the lookup key. Client and service
         * must carry the identical string, or enforceInterface rejects every call with a
         * SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.allevo.qiyu.music.aidl.MediaService";

        /** Construct the stub at attach it to the interface. */
        public MediaServiceStub() {
            // Registering the stub under DESCRIPTOR lets queryLocalInterface in asInterface return
            // this very object when caller and service share a process, so in-process calls skip
            // parcels entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.allevo.qiyu.music.aidl.MediaService interface,
         * generating a proxy if needed.
         */
        public static com.allevo.qiyu.music.aidl.MediaService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder was attached in this
            // process; for a binder from another process it returns null and control falls through
            // to the Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // On this local path the implementation is called directly on the caller's thread, and
            // arguments are passed as plain Java references rather than parceled, so behaviour can
            // differ from the remote path, as the getPlayList case shows.
            if (((iin != null) && (iin instanceof com.allevo.qiyu.music.aidl.MediaService))) {
                return ((com.allevo.qiyu.music.aidl.MediaService) iin);
            }
            // Each asInterface call on a remote binder wraps it in a new Proxy, whose methods each
            // turn one interface call into one blocking transact.
            return new com.allevo.qiyu.music.aidl.MediaService.MediaServiceStub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is itself the Binder, so returning this is what hands other processes a
            // reference to the implementation.
            return this;
        }

        /**
         * Remote calls arrive here on binder pool threads, not the main thread, so implementation
         * methods can run concurrently with each other. Each call case follows one pattern: check
         * the token, read arguments in exactly the order the Proxy wrote them, call the
         * implementation, write the no-exception header, then write the result. Returning true
         * tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The framework's descriptor query carries no token, so it is answered with
                // DESCRIPTOR without enforceInterface or any implementation call.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_setPlayList: {
                    // enforceInterface consumes the token that precedes the arguments; reading the
                    // list before it would start at the wrong position in the parcel.
                    data.enforceInterface(descriptor);
                    java.util.List<com.allevo.qiyu.music.aidl.MusicInfo> _arg0;
                    // createTypedArrayList builds a new ArrayList through MusicInfo.CREATOR. When
                    // the Proxy was given a null list, writeTypedList sent a count of -1, and the
                    // implementation receives null instead of an empty list.
                    _arg0 = data.createTypedArrayList(com.allevo.qiyu.music.aidl.MusicInfo.CREATOR);
                    this.setPlayList(_arg0);
                    // Reached only if setPlayList returned normally; an exception thrown by the
                    // implementation skips this line and leaves onTransact, so no success header
                    // is written.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayList: {
                    data.enforceInterface(descriptor);
                    java.util.List<com.allevo.qiyu.music.aidl.MusicInfo> _arg0;
                    // The caller's list is never sent: the implementation fills this fresh empty
                    // list, which is then written back. Across processes the implementation
                    // therefore always starts from an empty list, whereas an in-process caller
                    // going through asInterface hands over its own list with whatever it already
                    // holds.
                    _arg0 = new java.util.ArrayList<com.allevo.qiyu.music.aidl.MusicInfo>();
                    this.getPlayList(_arg0);
                    reply.writeNoException();
                    // The list follows the header because the Proxy calls readException first and
                    // only then readTypedList.
                    reply.writeTypedList(_arg0);
                    return true;
                }
                case TRANSACTION_playIndex: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The index is forwarded as received; no range check is made on this side.
                    _arg0 = data.readInt();
                    boolean _result = this.playIndex(_arg0);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_playPath: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // A null path written by the Proxy comes back from readString as null, so the
                    // implementation receives null.
                    _arg0 = data.readString();
                    boolean _result = this.playPath(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // This and the next three queries take no arguments, so the token is the only
                // thing read from data before the call.
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPaused: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isLooping: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isLooping();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isShuffle: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isShuffle();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeAt: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The int is passed on as received, with no range check on this side.
                    _arg0 = data.readInt();
                    boolean _result = this.removeAt(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(descriptor);
                    // Int results are written bare, with no presence flag, so the Proxy reads
                    // exactly one int after the header.
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPosition: {
                    data.enforceInterface(descriptor);
                    int _result = this.getPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPlayMode: {
                    data.enforceInterface(descriptor);
                    int _result = this.getPlayMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setPlayMode: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setPlayMode(_arg0);
                    // Void cases reply with the header alone; the Proxy still waits for it and
                    // uses it to learn whether the call succeeded.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setIndex: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The int is handed over unchanged; this side places no limit on it.
                    _arg0 = data.readInt();
                    this.setIndex(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIndex: {
                    data.enforceInterface(descriptor);
                    int _result = this.getIndex();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentTitle: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getCurrentTitle();
                    reply.writeNoException();
                    // writeString accepts null, so a missing title reaches the caller as null
                    // rather than as an empty string.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCurrentMusic: {
                    data.enforceInterface(descriptor);
                    com.allevo.qiyu.music.aidl.MusicInfo _result = this.getCurrentMusic();
                    reply.writeNoException();
                    // A presence flag precedes the object: either 1 followed by its fields, or 0
                    // alone. For example, a null result produces a reply of header then 0, and the
                    // Proxy returns null without calling CREATOR.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this as a return value;
                        // MusicInfo.writeToParcel ignores its flags, so the same ten fields are
                        // written either way.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(descriptor);
                    // next, previous and stop carry neither arguments nor results, yet the caller
                    // stays blocked until the implementation returns, because the Proxy calls
                    // transact without FLAG_ONEWAY.
                    this.next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_previous: {
                    data.enforceInterface(descriptor);
                    this.previous();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCover: {
                    data.enforceInterface(descriptor);
                    android.graphics.Bitmap _arg0;
                    // The Proxy writes 1 before a bitmap and 0 for null, so 0 maps back to a null
                    // cover without reading any bitmap data.
                    if ((0 != data.readInt())) {
                        _arg0 = android.graphics.Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    // Title is read before artist because the Proxy writes them in that order;
                    // changing the order on only one side would swap the two values.
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.setCover(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(descriptor);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handler, which serves framework
                    // codes such as dump requests and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side for a service in another process. Each method takes two pooled parcels,
         * writes the token and arguments, calls transact and waits, rethrows any remote exception
         * through readException, reads the result, and recycles both parcels in finally. Because
         * every call blocks until the service replies, calling from the main thread stalls it for
         * as long as the service method runs.
         */
        private static class Proxy implements com.allevo.qiyu.music.aidl.MediaService {
            /**
             * If the service process dies, transact on this binder throws DeadObjectException, a
             * RemoteException, out of whichever method is running.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this, so a caller can register death
                // notifications on it or pass it to another process.
                return mRemote;
            }

            /**
             * Not part of MediaService; answered locally without any transaction.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setPlayList(java.util.List<com.allevo.qiyu.music.aidl.MusicInfo> list) throws android.os.RemoteException {
                // Parcels come from a shared pool. The finally block returns both, and neither may
                // be touched after recycle, which is why results are read inside try.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Written first because enforceInterface on the other side reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the item count, then each item through
                    // MusicInfo.writeToParcel; a null list is written as count -1.
                    _data.writeTypedList(list);
                    // Flag 0 makes a two-way call: transact returns only after the service's
                    // setPlayList has finished and the reply is filled.
                    mRemote.transact(MediaServiceStub.TRANSACTION_setPlayList, _data, _reply, 0);
                    // Consumes the header written by writeNoException; if the service side
                    // reported an exception instead, it is rethrown here on the caller's thread.
                    _reply.readException();
                } finally {
                    // Recycling in finally also runs when transact or readException throws, so
                    // failed calls return their parcels to the pool too.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getPlayList(java.util.List<com.allevo.qiyu.music.aidl.MusicInfo> list) throws android.os.RemoteException {
                // Only the token is sent; the list argument is used solely to receive the result.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getPlayList, _data, _reply, 0);
                    _reply.readException();
                    // readTypedList fills the caller's list in place: it overwrites existing
                    // entries, appends extra ones and removes the surplus, so afterwards the list
                    // holds exactly the service's items. For example, a list of 5 with 3 returned
                    // ends with those 3. The list must therefore be non-null and mutable.
                    _reply.readTypedList(list, com.allevo.qiyu.music.aidl.MusicInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean playIndex(int index) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index goes out as a raw int.
                    _data.writeInt(index);
                    mRemote.transact(MediaServiceStub.TRANSACTION_playIndex, _data, _reply, 0);
                    _reply.readException();
                    // The result is copied into a local before finally recycles the reply;
                    // non-zero means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean playPath(java.lang.String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString encodes null, so a null path is delivered to the service as
                    // null.
                    _data.writeString(path);
                    mRemote.transact(MediaServiceStub.TRANSACTION_playPath, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPlaying() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like the other no-argument queries, the request holds only the token.
                    mRemote.transact(MediaServiceStub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPaused() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_isPaused, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isLooping() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_isLooping, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isShuffle() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_isShuffle, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeAt(int percent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument is sent as is; no range check happens before the call.
                    _data.writeInt(percent);
                    mRemote.transact(MediaServiceStub.TRANSACTION_removeAt, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDuration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    // One bare int follows the header, matching the stub's writeInt.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPosition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPlayMode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getPlayMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPlayMode(int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    // Even with no result, the call waits for the reply so that readException can
                    // surface a failure in the service.
                    mRemote.transact(MediaServiceStub.TRANSACTION_setPlayMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setIndex(int msec) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The value is written without any check or conversion.
                    _data.writeInt(msec);
                    mRemote.transact(MediaServiceStub.TRANSACTION_setIndex, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getIndex() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getIndex, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getCurrentTitle() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getCurrentTitle, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the stub wrote null, so callers must handle a
                    // null title.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.allevo.qiyu.music.aidl.MusicInfo getCurrentMusic() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.allevo.qiyu.music.aidl.MusicInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_getCurrentMusic, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first: 0 gives null; otherwise CREATOR builds a new
                    // MusicInfo from the following fields, an object separate from any held by the
                    // service.
                    if ((0 != _reply.readInt())) {
                        _result = com.allevo.qiyu.music.aidl.MusicInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void next() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_next, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void previous() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(MediaServiceStub.TRANSACTION_previous, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCover(android.graphics.Bitmap bitmap, java.lang.String title, java.lang.String artist) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 1 then the bitmap data, or 0 alone for null, matching how the stub's
                    // setCover case reads it.
                    if ((bitmap != null)) {
                        _data.writeInt(1);
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Title before artist, the order the stub reads them; either may be null.
                    _data.writeString(title);
                    _data.writeString(artist);
                    mRemote.transact(MediaServiceStub.TRANSACTION_setCover, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service's stop returns, like every other method here.
                    mRemote.transact(MediaServiceStub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so they never collide with framework
         * codes such as INTERFACE_TRANSACTION. Both onTransact and the Proxy use these constants,
         * and both processes must agree on every number, since a code is dispatched to whichever
         * case carries it.
         */
        static final int TRANSACTION_setPlayList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPlayList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_playIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_playPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isPaused = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isLooping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isShuffle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_removeAt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getPlayMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setPlayMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getCurrentTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getCurrentMusic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_next = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_previous = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setCover = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        /**
         * Last of 21 consecutive codes, offsets 0 through 20. A new method belongs at the next
         * free offset, leaving existing numbers unchanged so that calls in use keep their meaning.
         */
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    }

    /** 设置播放列表；列表中缺少的播放地址、封面、作者名和key由服务补齐 */
    public void setPlayList(java.util.List<com.allevo.qiyu.music.aidl.MusicInfo> list) throws android.os.RemoteException;

    /** 把播放列表填入传入的列表 */
    public void getPlayList(java.util.List<com.allevo.qiyu.music.aidl.MusicInfo> list) throws android.os.RemoteException;

    /** 播放列表中第index首 */
    public boolean playIndex(int index) throws android.os.RemoteException;

    /** 播放列表中地址为path的一首 */
    public boolean playPath(java.lang.String path) throws android.os.RemoteException;

    /** 从暂停处继续播放（已释放的播放器会重新准备并回到原位置），返回是否在播放 */
    public boolean isPlaying() throws android.os.RemoteException;

    /** 暂停播放，返回是否已暂停 */
    public boolean isPaused() throws android.os.RemoteException;

    /** 播放上一首 */
    public boolean isLooping() throws android.os.RemoteException;

    /** 播放下一首 */
    public boolean isShuffle() throws android.os.RemoteException;

    /** 跳到当前一首的百分之percent处 */
    public boolean removeAt(int percent) throws android.os.RemoteException;

    /** 当前播放位置（毫秒） */
    public int getDuration() throws android.os.RemoteException;

    /** 当前一首的时长（毫秒） */
    public int getPosition() throws android.os.RemoteException;

    /** 播放状态：0空闲 1准备中 2播放中 3暂停 4播放结束或出错 */
    public int getPlayMode() throws android.os.RemoteException;

    /** 播放模式：1按列表顺序连续播放，其他值播完当前一首即停 */
    public void setPlayMode(int mode) throws android.os.RemoteException;

    /** 跳到msec毫秒处 */
    public void setIndex(int msec) throws android.os.RemoteException;

    /** 播放模式 */
    public int getIndex() throws android.os.RemoteException;

    /** 当前一首的标题 */
    public java.lang.String getCurrentTitle() throws android.os.RemoteException;

    /** 当前一首，没有时为null */
    public com.allevo.qiyu.music.aidl.MusicInfo getCurrentMusic() throws android.os.RemoteException;

    /** 播放下一首 */
    public void next() throws android.os.RemoteException;

    /** 播放上一首 */
    public void previous() throws android.os.RemoteException;

    /** 设置当前一首的封面、标题和作者 */
    public void setCover(android.graphics.Bitmap bitmap, java.lang.String title, java.lang.String artist) throws android.os.RemoteException;

    /** 暂停并释放播放器，保留当前一首和播放位置 */
    public void stop() throws android.os.RemoteException;
}
