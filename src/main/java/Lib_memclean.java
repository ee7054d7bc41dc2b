/**
 * Asks the virtual machine to run its garbage collector.
 */
public class Lib_memclean {

    public static void clean() {

        System.gc();
    }
}
