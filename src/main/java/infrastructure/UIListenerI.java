/*
 * Declares the callbacks through which clients and the server send login, message,
 * intercepted-packet and log updates to the window.
 */
package infrastructure;

import java.util.EventObject;

interface UIListenerI {

    // Log out or log in

    void UpdateLogin( EventObject e, boolean IsA, String uid );
    void UpdateMiTM( EventObject e, byte[] buf, int length );
    void UpdateMessages( EventObject e, String[] mlist );
    void UpdateServerLog( EventObject e, String text );

}
