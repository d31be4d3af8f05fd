// Stand-in for the host platform's Save: the save operation, as the source of its operation events.
package kd.bos.entity.operate;

public class Save {
}
