/*
 * Finds the non-JDK classes that a compiled class depends on by parsing its class file through the
 * class loader. getClassRelyClass walks the constant pool once and records text entries by index,
 * along with the indices that class and string entries point at. It then resolves the class
 * entries and scans the remaining texts for type descriptors. addClass and isJdkClass filter every
 * candidate before it enters the caller's set, which is also returned.
 */
package kd.bos.workflow.devops.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads which classes a compiled class refers to.
 */
public class ClassInfoUtils {

    private static final String[] JDK_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "com.sun."};
    /**
     * Picks class names out of descriptors and signatures: an L, then the name up to ; or <; for
     * example "(Lkd/bos/Foo;)V" yields kd/bos/Foo.
     */
    private static final Pattern SIGNATURE_CLASS = Pattern.compile("L([^;<>:()\\[]+)[;<]");

    /**
     * Adds to the set the classes named in the class file's constant pool, as class entries or in
     * descriptor and signature texts, leaving out JDK classes, arrays of them and the class itself.
     */
    public static Set<String> getClassRelyClass(String className, Set<String> classes) throws IOException, ClassNotFoundException {
        String path = className.replace('.', '/') + ".class";
        // A class the loader cannot find as a resource is reported as ClassNotFoundException
        // rather than a null stream.
        try (InputStream in = ClassInfoUtils.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new ClassNotFoundException(className);
            }
            DataInputStream data = new DataInputStream(in);
            // Skips the 4-byte magic number and the two 2-byte version numbers that come before
            // the constant pool count.
            data.skipBytes(8);
            int count = data.readUnsignedShort();
            Map<Integer, String> texts = new HashMap<>();
            List<Integer> classNames = new ArrayList<>();
            List<Integer> stringConstants = new ArrayList<>();
            // Pool indices start at 1 and run to count - 1. The whole pool is read before
            // resolving anything because a class entry may point at a text entry later in the
            // pool.
            for (int i = 1; i < count; i++) {
                int tag = data.readUnsignedByte();
                if (tag == 1) {
                    texts.put(i, data.readUTF());
                } else if (tag == 7) {
                    classNames.add(data.readUnsignedShort());
                } else if (tag == 8) {
                    stringConstants.add(data.readUnsignedShort());
                } else if (tag == 5 || tag == 6) {
                    // Long and double entries take two pool slots, so the index skips one extra.
                    data.skipBytes(8);
                    i++;
                } else {
                    // Every other entry is skipped by its fixed size, so the stream stays aligned
                    // with the next tag.
                    data.skipBytes(tag == 15 ? 3 : tag == 16 || tag == 19 || tag == 20 ? 2 : 4);
                }
            }
            for (Integer index : classNames) {
                // Strips an object-array prefix and the trailing semicolon, so "[[Lkd/bos/Foo;"
                // becomes kd/bos/Foo; primitive arrays such as "[I" keep their bracket and are
                // dropped in addClass.
                addClass(texts.get(index).replaceAll("^\\[+L|;$", ""), className, classes);
            }
            // Texts used as string literals are removed, so their contents are not scanned as
            // descriptors.
            texts.keySet().removeAll(stringConstants);
            for (String text : texts.values()) {
                Matcher matcher = SIGNATURE_CLASS.matcher(text);
                while (matcher.find()) {
                    addClass(matcher.group(1), className, classes);
                }
            }
        }
        return classes;
    }

    private static void addClass(String internalName, String className, Set<String> classes) {
        String name = internalName.replace('/', '.');
        if (!name.startsWith("[") && !name.equals(className) && !isJdkClass(name)) {
            classes.add(name);
        }
    }

    private static boolean isJdkClass(String name) {
        for (String jdkPackage : JDK_PACKAGES) {
            if (name.startsWith(jdkPackage)) {
                return true;
            }
        }
        return false;
    }
}
