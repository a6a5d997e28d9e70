/*
 * Background reader loop for a client connection that splits the stream into framed messages. Each
 * frame is a type byte, a two-byte big-endian length and that many payload bytes. Once encryption
 * is on, every one of these bytes passes through decryptByte in arrival order. Type -27 frames
 * carry a key and switch encryption on; all others go to the listener. The loop stops on
 * disconnect, on an I/O error, or when the owner's worker thread is no longer this thread. Only in
 * the last case does it report anything, and only if the owner still counts as connected.
 */
import java.io.IOException;

final class SocketReader implements Runnable {

    private NetClient owner;

    SocketReader( NetClient owner ) {
        this.owner = owner;
    }

    public final void run() {

        try {

            // A reader whose connection was closed stops even when a new connection is already up.
            while ( owner.isConnected() && owner.workerThread == Thread.currentThread() ) {

                // Blocks until a byte arrives. A closed stream or socket throws, which ends the
                // loop through the outer catch.
                byte type = owner.inputStream.readByte();

                if ( owner.encrypted ) {
                    type = NetClient.decryptByte( owner, type );
                }

                int length;
                if ( owner.encrypted ) {
                    byte lenHi = owner.inputStream.readByte();
                    byte lenLo = owner.inputStream.readByte();
                    // Decrypted high byte shifted left 8, ORed with the low byte. For example,
                    // 0x01 and 0x2C give 300.
                    length = ( NetClient.decryptByte( owner, lenHi ) & 0xff ) << 8 | NetClient.decryptByte( owner, lenLo ) & 0xff;
                } else {
                    // Unencrypted lengths come straight from readUnsignedShort, so they range from
                    // 0 to 65535.
                    length = owner.inputStream.readUnsignedShort();
                }

                byte[] payload = new byte[length];

                int n = 0;
                int totalRead = 0;

                // read may return fewer bytes than asked, so this repeats until the payload is
                // full or the stream ends with -1. A frame cut short this way is still dispatched
                // with its unread tail left zero.
                while ( n != -1 && totalRead < length ) {
                    n = owner.inputStream.read( payload, totalRead, length - totalRead );
                    if ( n > 0 ) {
                        totalRead += n;

                        owner.bytesReceived += totalRead + 5;
                        // With 2560 total bytes the counter shows 2560 / 1024 = 2, then 512 / 102
                        // = 5, as "2.5Kb".
                        int total = ( NetClient.getInstance().bytesReceived + NetClient.getInstance().bytesSent );

                        // traffic counter in kilobytes
                        owner.statusText = new StringBuffer().append( total / 1024 ).append( "." ).append( ( total % 1024 ) / 102 ).append( "Kb" ).toString();
                    }
                }

                if ( owner.encrypted ) {
                    for ( int i = 0; i < payload.length; i++ ) {
                        // Decrypted after the full payload is read, so the bytes pass through in
                        // the order they arrived.
                        payload[i] = NetClient.decryptByte( owner, payload[i] );
                    }
                }

                DataBuffer message = new DataBuffer( type, payload );

                // Handler errors are caught per message, so one bad message does not end the
                // reader.
                try {
                    if ( message.type == -27 ) {
                        readHandshake( message );
                    } else {
                        owner.listener.onMessage( message );
                    }
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }
            }
        } catch ( Exception ignored ) {
        }

        // Only the thread that is still the owner's worker reports the drop and shuts the socket,
        // so a replaced reader exits quietly.
        if ( owner.connected && owner.workerThread == Thread.currentThread() ) {
            if ( owner.listener != null ) {
                // A drop within 500 ms of the owner's timestamp is reported as a failed connect
                // rather than a lost connection.
                if ( System.currentTimeMillis() - owner.timestamp > 500L ) {
                    owner.listener.onConnectionLost();
                } else {
                    owner.listener.onConnectFailed();
                }
            }
            if ( NetClient.getSocket( owner ) != null ) {
                NetClient.shutdown( owner );
            }
        }
    }

    private void readHandshake( DataBuffer message ) {
        try {
            // A zero or negative key length leaves the key and the encryption flag as they were.
            byte keyLen = message.getDataInput().readByte();
            if ( keyLen <= 0 ) {
                return;
            }
            owner.key = new byte[keyLen];

            for ( int i = 0; i < keyLen; ++i ) {
                owner.key[i] = message.getDataInput().readByte();
            }

            // Chains the key: each byte is XORed with the already-updated byte before it. For
            // example, [1, 2, 4] becomes [1, 3, 7].
            for ( int i = 0; i < owner.key.length - 1; ++i ) {
                owner.key[i + 1] ^= owner.key[i];
            }
            // Both directions start at the key's first byte, whatever an older reader left behind.
            NetClient.resetKeyPositions( owner );

            // Set last, so only frames after this handshake are decrypted.
            owner.encrypted = true;
        } catch ( IOException ex ) {
            ex.printStackTrace();
        }
    }


}
