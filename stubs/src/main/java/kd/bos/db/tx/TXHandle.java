// Stand-in for the host platform's TXHandle: ends its transaction on close, rolled back when marked.
package kd.bos.db.tx;

import kd.bos.db.DB;

public class TXHandle implements AutoCloseable {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        DB.end(!rollback);
    }
}
