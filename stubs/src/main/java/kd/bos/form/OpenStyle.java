// Stand-in for the host platform's OpenStyle: where a shown form opens (the stand-in opens every form alike).
package kd.bos.form;

public class OpenStyle {

    public void setShowType(ShowType showType) {
    }

    public void setTargetKey(String targetKey) {
    }
}
