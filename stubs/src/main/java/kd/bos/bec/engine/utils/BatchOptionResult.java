// Stand-in for the host platform's BatchOptionResult: the per-row result of a batch (named only).
package kd.bos.bec.engine.utils;

public class BatchOptionResult<T> {
}
