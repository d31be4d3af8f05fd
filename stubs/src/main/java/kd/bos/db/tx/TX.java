// Stand-in for the host platform's TX: opens a separate transaction.
package kd.bos.db.tx;

import kd.bos.db.DB;

public class TX {

    public static TXHandle requiresNew() {
        DB.begin();
        return new TXHandle();
    }
}
