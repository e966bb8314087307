// Build tool (run by prepare.sh as `java Jetify.java <dir>`): gives the class files under a directory
// that were built against the Android support library (SmartRefreshLayout's kernel) the AndroidX
// names of the classes they use, as Gradle's jetifier does for such AARs. Only the constant pool's
// texts change; every other byte stays as it was.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Rewrites class files in place; each file is read once and written back only if its bytes contain
 * an old name.
 */
public class Jetify {
    /**
     * Pairs of old and new prefix, applied in this order by map. A whole class name comes before
     * the package prefix that holds it, so
     * "android/support/v4/view/ViewPager$OnPageChangeListener" becomes
     * "androidx/viewpager/widget/ViewPager$OnPageChangeListener" and not a name under
     * androidx/core/view/.
     */
    static final String[][] MAP = {
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/annotation/", "androidx/annotation/"}};

    public static void main(String[] args) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get(args[0]))) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            byte[] data = Files.readAllBytes(file);
            // ISO-8859-1 turns each byte into one char, so an ASCII name in the constant pool is
            // found by contains without parsing the class.
            String text = new String(data, "ISO-8859-1");
            if (Arrays.stream(MAP).anyMatch(pair -> text.contains(pair[0]))) {
                Files.write(file, rewrite(data));
            }
        }
    }

    /**
     * Copies the class entry by entry: magic, minor and major version, then the constant pool,
     * where only Utf8 entries (tag 1) go through map. Everything after the pool is copied
     * unchanged, since it refers to pool entries by index and not by byte offset.
     */
    static byte[] rewrite(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indexes run from 1 to count - 1; index 0 has no entry.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            if (tag == 1) {
                out.writeUTF(map(in.readUTF()));
                continue;
            }
            // Size of each other entry by tag: Long and Double (5, 6) take 8, MethodHandle (15)
            // takes 3, Class, String, MethodType, Module and Package (7, 8, 16, 19, 20) take 2,
            // the rest, Dynamic and InvokeDynamic (17, 18) included, take 4.
            int size = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag >= 16 && tag != 17 && tag != 18 ? 2 : 4;
            byte[] entry = new byte[size];
            in.readFully(entry);
            out.write(entry);
            // A Long or Double fills two pool slots, so the next index is skipped.
            if (size == 8) {
                i++;
            }
        }
        byte[] rest = new byte[in.available()];
        in.readFully(rest);
        out.write(rest);
        return bytes.toByteArray();
    }

    static String map(String text) {
        for (String[] pair : MAP) {
            // Each pair is applied in slash form and in dot form, so both internal names and
            // descriptors and dotted class names held in strings are changed.
            text = text.replace(pair[0], pair[1]).replace(pair[0].replace('/', '.'), pair[1].replace('/', '.'));
        }
        return text;
    }
}
